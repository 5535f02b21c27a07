package quiz2

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

/** Stacks children vertically, centred horizontally; keeps only the first two when they overflow the height. */
internal object ResultLayoutPolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // Every child is measured with the parent's constraints, but with no minimum height.
        val placeables = measurables.map { it.measure(constraints.copy(minHeight = 0)) }

        val totalHeight = placeables.sumOf { it.height }
        // Example: with maxHeight 600 and heights 240, 50, 32, 400 (total 722), only the first two
        // are kept, giving 290. An unbounded maxHeight is never exceeded.
        val visible = if (totalHeight > constraints.maxHeight) {
            placeables.take(2)
        } else {
            placeables
        }
        // Clamped so the reported height stays within what the parent allows.
        val height = visible.sumOf { it.height }
            .coerceIn(constraints.minHeight, constraints.maxHeight)

        return layout(constraints.maxWidth, height) {
            placeChildren(visible, constraints.maxWidth)
        }
    }

    private fun Placeable.PlacementScope.placeChildren(
        placeables: List<Placeable>,
        width: Int,
    ) {
        var y = 0
        for (p in placeables) {
            // Integer division: width 400 and child 301 give x = 49, with the odd pixel left on
            // the right.
            val x = (width - p.width) / 2
            p.place(x, y)
            y += p.height
        }
    }
}
