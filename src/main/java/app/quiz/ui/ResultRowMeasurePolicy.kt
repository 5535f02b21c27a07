/*
 * Sizes and places the result screen's children in one column, with every child centred
 * horizontally. Child 0 is measured first, the children from index 2 share the height left above
 * it, and child 1 gets whatever they leave. measure does all the sizing and passes the same
 * remainingHeight to placeChildren. At least two children are required, because first() and
 * measurables[1] throw with fewer.
 */
package app.quiz.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import kotlin.math.max

/**
 * Places the first child at the bottom, stacks the children after the second one from the top
 * and gives the second child the height that is left between them.
 */
internal object ResultRowMeasurePolicy : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        val logo = measurables.first().measure(constraints.copy(minHeight = 0))

        // Height left above the bottom child. For example, maxHeight 800 with a 100 px bottom
        // child leaves 700; a taller bottom child gives 0.
        val remainingHeight = max(constraints.maxHeight - logo.height, 0)

        val result = measurables[1]
        val linearLayoutMeasurables = measurables.drop(2)

        val constraintsWithAvailableHeight = constraints.copy(
            minHeight = 0,
            maxHeight = remainingHeight
        )

        // Each child is measured against the whole remaining height on its own, so together they
        // can exceed it.
        val listOfLinearLayoutPlaceables = linearLayoutMeasurables.map {
            it.measure(constraintsWithAvailableHeight)
        }

        val linearLayoutHeight = listOfLinearLayoutPlaceables.sumOf { it.height }
        // Child 1 gets an exact height: 700 left minus 500 stacked gives 200, and an oversized
        // stack gives 0.
        val resultHeight = max(remainingHeight - linearLayoutHeight, 0)

        val placeableResult = result.measure(
            constraints.copy(
                minHeight = resultHeight,
                maxHeight = resultHeight
            )
        )

        return layout(
            width = constraints.maxWidth,
            height = constraints.maxHeight,
        ) {
            placeChildren(
                listOfLinearLayoutPlaceables,
                remainingHeight,
                constraints,
                placeableResult,
                logo
            )
        }
    }

    private fun Placeable.PlacementScope.placeChildren(
        listOfLinearLayoutPlaceables: List<Placeable>,
        remainingHeight: Int,
        constraints: Constraints,
        placeableResult: Placeable,
        logo: Placeable
    ) {
        var linearLayoutsOffset = 0
        // A child that would overflow is skipped and the offset stays put, so a later, shorter
        // child can still be placed.
        listOfLinearLayoutPlaceables.forEach { placeable ->
            if (linearLayoutsOffset + placeable.height <= remainingHeight) {
                placeable.placeRelative(
                    ((constraints.maxWidth - placeable.width) / 2f).toInt(),
                    linearLayoutsOffset
                )
                linearLayoutsOffset += placeable.height
            }
        }
        if (linearLayoutsOffset < remainingHeight) {
            placeableResult.placeRelative(
                ((constraints.maxWidth - placeableResult.width) / 2f).toInt(),
                linearLayoutsOffset
            )
        }
        // The bottom child is placed against the full height even when it is taller than the
        // layout.
        logo.placeRelative(
            ((constraints.maxWidth - logo.width) / 2f).toInt(),
            constraints.maxHeight - logo.height
        )
    }
}
