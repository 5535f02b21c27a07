package app.ui.tables

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Constraints

/**
 * Only the first child is measured and placed, and an empty row throws from first(). Unbounded
 * width keeps the child's natural width while the row reports maxWidth.
 */
private val SpacedRowMeasurePolicy = MeasurePolicy { measurables: List<Measurable>, constraints: Constraints ->
    val firstPlaceable = measurables.first().measure(
        constraints.copy(
            minWidth = 0,
            maxWidth = Constraints.Infinity
        )
    )

    // Offset the content by the leading spacing, unless it would then be wider
    // than the row; in that case place it at the start.
    val leadingSpacingPx = wideCardSize.roundToPx()
    // For example, a 250 px child with 80 px spacing in a 300 px row needs 330 px, so it is placed
    // at 0.
    val x = if (firstPlaceable.width + leadingSpacingPx > constraints.maxWidth) {
        0
    } else {
        leadingSpacingPx
    }

    layout(constraints.maxWidth, firstPlaceable.height) {
        firstPlaceable.place(x, 0)
    }
}
