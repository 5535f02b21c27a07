/*
 * Places a popup above or below an anchor according to a ToastPosition, and shifts the left and
 * right variants by offsetPx.
 */
package app.view.components

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

class TooltipPositionProvider(
    private val tooltipAlignment: ToastPosition,
    private val offsetPx: Int
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        return when (tooltipAlignment) {
            // Centers the popup over the anchor, so center x 100 and width 40 give x 80. Setting y
            // to top minus height puts the popup's bottom edge on the anchor's top.
            ToastPosition.TopCenter -> IntOffset(
                x =
                (anchorBounds.center.x - popupContentSize.width / 2f).toInt(),
                y = anchorBounds.top - popupContentSize.height
            )

            // Setting y to the anchor's bottom puts the popup's top edge on the anchor's bottom
            // edge.
            ToastPosition.BottomCenter -> IntOffset(
                x =
                (anchorBounds.center.x - popupContentSize.width / 2f).toInt(),
                y = anchorBounds.bottom
            )

            // The popup's right edge lands offsetPx to the right of the anchor's center, so center
            // 100, width 40 and offset 8 give x 68 and a right edge at 108.
            ToastPosition.TopLeft -> IntOffset(
                x = anchorBounds.center.x - popupContentSize.width + offsetPx,
                y = anchorBounds.top - popupContentSize.height
            )

            // The popup moves right of the anchor's center, so center 100, width 40 and offset 8
            // give x 132.
            ToastPosition.TopRight -> IntOffset(
                x = anchorBounds.center.x + popupContentSize.width - offsetPx,
                y = anchorBounds.top - popupContentSize.height
            )

            ToastPosition.BottomLeft -> IntOffset(
                x = anchorBounds.center.x - popupContentSize.width + offsetPx,
                y = anchorBounds.bottom
            )

            ToastPosition.BottomRight -> IntOffset(
                x = anchorBounds.center.x + popupContentSize.width - offsetPx,
                y = anchorBounds.bottom
            )
        }
    }

    private val description = "TooltipPositionProvider"
}
