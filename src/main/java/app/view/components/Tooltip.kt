/*
 * Draws tooltips made of a themed text bubble and a triangular arrow, and a translucent scrim that
 * leaves a rounded hole over the anchor element. TooltipWrapper records its target's window bounds
 * on every layout, and when its PopupState becomes visible it passes those bounds to the
 * AnchorHolder taken from LocalTooltipManager. TooltipHost reads that holder and draws
 * AnchorMaskOverlay over the bounds while an anchor is set. The tooltip itself opens in a Popup
 * placed by TooltipPositionProvider. Dismissing the popup clears both the PopupState and the
 * holder, which removes the mask.
 */
package app.view.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import app.common.util.logWithTag
import app.theme.AppTheme

/**
 * CompositionLocal holding the bounds of the anchor that is masked while a tooltip is shown.
 * Key methods:
 *    - set(Rect) to define the area to mask.
 *    - clear() to remove the masking.
 */
val LocalTooltipManager = staticCompositionLocalOf<AnchorHolder> {
    // The local has no usable default, so reading it in any composable not wrapped in a provider
    // throws at composition time.
    error("No TooltipManager provided")
}

/**
 * The state is remembered without keys, so the onShow and onDismiss lambdas from the first
 * composition are kept and later ones are ignored.
 */
@Composable
fun rememberTooltipState(
    onShow: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null
): PopupState { return remember {
        // The popup starts hidden; the first argument is passed as false.
        PopupState(false, onShow = onShow, onDismiss = onDismiss)
    }
}

/**
 * The unrotated arrow points up, which suits a tooltip below its anchor; the three Top positions
 * turn it by 180 degrees so it points down at an anchor below the bubble.
 */
fun ToastPosition.getArrowRotation(): Float = when (this) {
    ToastPosition.TopCenter -> 180f
    ToastPosition.TopLeft -> 180f
    ToastPosition.TopRight -> 180f
    else -> 0f
}

/**
 * The hole uses a fixed 8dp corner radius, and the bounds are drawn at face value, so they must be
 * in the same coordinate space as this canvas, such as window coordinates from boundsInWindow.
 */
@Composable
fun AnchorMaskOverlay(
    anchorBounds: Rect,
    modifier: Modifier = Modifier,
    color: Color = Color.Black,
    cornerRadius: Dp = 2.dp,
) {
    logWithTag("TooltipManager", "Bounds in AnchorMaskOverlay are $anchorBounds")
    Canvas(
        modifier = Modifier
            .fillMaxSize()
            // Alpha below 1 draws into its own layer, so the clear blend cuts through the scrim only
            .alpha(0.99f)
            .windowInsetsPadding(WindowInsets(0.dp, 0.dp, 0.dp, 0.dp))
    ) {
        // The scrim fills the whole canvas at 70% of the given colour's opacity before the hole is
        // cut.
        drawRect(color = color.copy(alpha = 0.7f))
        val paint = Paint().apply {
            isAntiAlias = true
            blendMode = BlendMode.Clear
            this.color = Color.Transparent
        }
        // The Clear blend erases scrim pixels inside the anchor rectangle, so the anchor shows
        // through unshaded.
        drawRoundRect(
            color = Color.Transparent,
            topLeft = Offset(anchorBounds.left, anchorBounds.top),
            size = Size(anchorBounds.width, anchorBounds.height),
            cornerRadius = CornerRadius(8.dp.toPx(), 8.dp.toPx()),
            blendMode = BlendMode.Clear
        )
    }
}

/**
 * The layout takes two children, with the arrow first and the content last, and places them
 * according to position.
 */
@Composable
fun Tooltip(
    content: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    position: ToastPosition = ToastPosition.BottomCenter
) {
    // The 200dp size sets the constraints that the content is measured with below.
    val sizedModifier = modifier.size(200.dp)
    Layout(
        content = {
            TooltipArrow(
                modifier = Modifier.rotate(position.getArrowRotation()),
                color = AppTheme.colorScheme.tooltipBackground
            )
            content()
        },
        modifier = sizedModifier
    ) { measurables, constraints ->
        // The arrow gets a fixed 24dp square, the content the incoming constraints
        val placeables = measurables.mapIndexed { index, measurable ->
            measurable.measure(
                if (index == 0) {
                    // A fixed 24dp square for the arrow matches the 24dp offset that
                    // TooltipWrapper passes to the position provider.
                    Constraints.fixed(24.dp.roundToPx(), 24.dp.roundToPx())
                } else {
                    constraints
                }
            )
        }
        // The height is the arrow height plus the content height, because the two are always
        // stacked vertically.
        val height = placeables.sumOf { it.height }
        layout(constraints.maxWidth, height) {
            val arrowPlaceable = placeables.first()
            val contentPlaceable = placeables.last()

            // With content 400px wide and an arrow 48px wide, the arrow's x is 176 for
            // BottomCenter, 304 for BottomLeft, 48 for BottomRight, 176 for TopCenter, 280 for
            // TopLeft and 96 for TopRight.
            when (position) {
                // For Bottom positions the arrow is placed in the top row and the content is
                // shifted down by the arrow's height.
                ToastPosition.BottomCenter -> {
                    arrowPlaceable.placeRelative(
                        x = contentPlaceable.width / 2 - arrowPlaceable.width / 2,
                        y = 0
                    )
                    contentPlaceable.placeRelative(
                        x = 0,
                        y = arrowPlaceable.height,
                    )
                }

                ToastPosition.BottomLeft -> {
                    arrowPlaceable.placeRelative(
                        x = contentPlaceable.width - arrowPlaceable.width * 2,
                        y = 0
                    )
                    contentPlaceable.placeRelative(
                        x = 0,
                        y = arrowPlaceable.height,
                    )
                }

                ToastPosition.BottomRight -> {
                    arrowPlaceable.placeRelative(
                        x = arrowPlaceable.width,
                        y = 0
                    )
                    contentPlaceable.placeRelative(
                        x = 0,
                        y = arrowPlaceable.height,
                    )
                }

                // For Top positions the content is placed at the top and the arrow sits just below
                // it, at y equal to the content height.
                ToastPosition.TopCenter -> {
                    contentPlaceable.placeRelative(
                        x = 0,
                        y = 0,
                    )
                    arrowPlaceable.placeRelative(
                        x = contentPlaceable.width / 2 - arrowPlaceable.width / 2,
                        y = contentPlaceable.height
                    )
                }

                ToastPosition.TopLeft -> {
                    arrowPlaceable.placeRelative(
                        x = contentPlaceable.width - arrowPlaceable.width - arrowPlaceable.width - arrowPlaceable.width / 2,
                        y = contentPlaceable.height
                    )
                    contentPlaceable.placeRelative(
                        x = 0,
                        y = 0,
                    )
                }

                ToastPosition.TopRight -> {
                    arrowPlaceable.placeRelative(
                        x = arrowPlaceable.width * 2,
                        y = contentPlaceable.height
                    )
                    contentPlaceable.placeRelative(
                        x = 0,
                        y = 0,
                    )
                }
            }
        }
    }
}

/**
 * The arrow has no intrinsic size, so the caller's modifier or layout constraints must give it
 * one.
 */
@Composable
fun TooltipArrow(
    modifier: Modifier = Modifier,
    color: Color = Color.White
) {
    Canvas(modifier = modifier) {
        drawArrowPath(color)
    }
}

/**
 * The triangle runs from the horizontal centre at a quarter of the height to both bottom corners.
 * On a 24px square its points are (12, 6), (24, 24) and (0, 24).
 */
private fun DrawScope.drawArrowPath(color: Color) {
    val path = Path()
    path.moveTo(size.width / 2f, size.height / 4)
    path.lineTo(size.width, size.height)
    path.lineTo(0f, size.height)
    drawPath(path, color)
}

/**
 * A rounded 8dp background with 12dp padding, and with 8dp between title and body when a title is
 * present.
 */
@Composable
fun TooltipContent(
    description: String,
    modifier: Modifier = Modifier,
    title: String? = null
) {
    val backgroundColor = AppTheme.colorScheme.tooltipBackground
    Column(
        modifier = modifier
            .background(backgroundColor, RoundedCornerShape(8.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // A null title leaves only the description, so no spacing is added.
        title?.let {
            Text(
                text = it,
                color = AppTheme.colorScheme.tooltipText,
                style = AppTheme.typography.tooltipTitle
            )
        }

        Text(
            text = description,
            color = AppTheme.colorScheme.tooltipText,
            style = AppTheme.typography.tooltipBody
        )
    }
}

/**
 * Draws the anchor mask overlay while the tooltip manager holds anchor bounds.
 */
@Composable
fun TooltipHost() {
    val anchorHolder = LocalTooltipManager.current
    // A null anchor means that no tooltip is showing, and nothing is drawn.
    val clickedRect = anchorHolder.getAnchor()
    clickedRect?.let {
        // The transparent Surface adds no tint of its own, so only the overlay's scrim darkens the
        // screen.
        Surface(color = Color.Transparent) {
            AnchorMaskOverlay(
                anchorBounds = it.translate(0f, 0f),
                color = Color.Black,
            )
        }
    }
}

/**
 * When popupState is null, only the target is drawn and the tooltip never shows.
 */
@Composable
fun TooltipWrapper(
    popupState: PopupState? = null,
    target: @Composable () -> Unit,
    tooltip: @Composable () -> Unit,
) {
    val tooltipManager = LocalTooltipManager.current
    val density = LocalDensity.current
    WindowInsets.statusBars.getTop(density)
    // This holds the target's bounds in window coordinates and is refreshed on every global layout
    // pass, so the value sent to the holder follows the target's latest position.
    var bounds by remember { mutableStateOf(Rect.Zero) }
    val animationValue = animateFloatAsState(targetValue = popupState?.alpha ?: 0f)
    val isVisible = popupState?.isVisible

    // The effect is keyed on visibility, so the anchor is pushed once each time the popup becomes
    // visible, not on every recomposition. If the target moves while the popup is shown, the mask
    // keeps the old bounds.
    LaunchedEffect(isVisible) {
        if (popupState != null && popupState.isVisible) {
            tooltipManager.updateAnchor(bounds)
        }
    }
    Box(
        modifier = Modifier.onGloballyPositioned { layoutCoordinates ->
            bounds = layoutCoordinates.boundsInWindow()
        },
        contentAlignment = Alignment.Center
    ) {

        target()

        if (popupState != null && popupState.isVisible) {
            val selectedPosition = popupState.alignment
            // The 24dp offset is converted to pixels with the current density before it is given
            // to the position provider.
            val px = with(density) { 24.dp.roundToPx() }

            // Both calls are needed. Dismissing only the popup would leave the holder's anchor
            // set, and TooltipHost would keep drawing the mask.
            val dismissPopup = {
                popupState.dismiss()
                tooltipManager.clear()
            }

            // Back presses and taps outside the popup both go through dismissPopup, so every
            // dismissal path also clears the mask.
            Popup(
                popupPositionProvider = TooltipPositionProvider(
                    tooltipAlignment = selectedPosition,
                    offsetPx = px
                ),
                onDismissRequest = dismissPopup,
                properties = PopupProperties(
                    dismissOnBackPress = true,
                    dismissOnClickOutside = true,
                )
            ) {
                tooltip()
            }
        }
    }
}
