/*
 * Places up to four tilted items, two on each side, by giving each a lateral position and a depth.
 * layoutBranches drives the work: clampOffset fits an item inside its side's part of the lateral
 * span, and layoutPositions stacks the items on the same side along the depth axis so they don't
 * overlap. branchRange and branchOffset supply the allowed span and the rotated half-extent that
 * both steps use. maxExtent gives the depth one side needs, and clampExtent raises a span to at
 * least that.
 */
package app.scene

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Layout math for placing items along four angled branches, two on each side.
 */
object BranchLayout {

    /**
     * The sign of spread picks the side (negative or not), reach scales the depth anchor, and
     * angle is a tilt in degrees whose sign branchAngleRad drops.
     */
    class Branch(val spread: Float, val reach: Float, val angle: Float)

    private val BRANCHES = listOf(
        Branch(-1.0f, -0.86f, -8f),
        Branch(1.0f, -0.92f, 7f),
        Branch(-0.94f, -0.44f, 5f),
        Branch(0.96f, -0.48f, -6f)
    )

    val branches: List<Branch> get() = BRANCHES

    fun layoutBranches(
        sizes: List<Pair<Float, Float>>,
        lateral: Float,
        spread: Float,
    ): List<Pair<Float, Float>> {
        // Only the first four sizes are laid out; extra sizes are ignored, and fewer sizes give
        // fewer results.
        val count = min(sizes.size, BRANCHES.size)
        // With spread 400, anchor is min(240, 250) = 240 and center is 200 + 240 * 0.45 = 308.
        val center = computeSpacing(spread)
        val anchor = scaledSpacing(spread)
        // Each result is (lateral position, depth); the whole side is stacked again for every
        // item.
        return (0 until count).map { i ->
            val totalDepth = layoutPositions(i, sizes.take(count), center, anchor, spread)
            Pair(clampOffset(i, sizes[i], lateral), totalDepth)
        }
    }

    fun branchLength(index: Int, spacing: Float, branchHeight: Float = 36f): Float {
        val range = branchRange(index, spacing)
        val angle = branchAngleRad(index)
        val total = range.endInclusive - range.start
        // Takes away the rise of a branchHeight-tall item, then divides by cos to measure along
        // the tilt: range 138, 8° and 36 give (138 - 5.0) / 0.990 ≈ 134.3.
        val perp = (total - sin(angle) * branchHeight) / cos(angle)
        return max(0f, perp)
    }

    fun computeSpacing(spread: Float): Float =
        spread * 0.5f + scaledSpacing(spread) * 0.45f

    // Largest stack of items on one side, including the gaps between them and the outer margins.
    fun maxExtent(sizes: List<Pair<Float, Float>>): Float {
        val count = min(sizes.size, BRANCHES.size)
        val single = (0 until count).maxOfOrNull { side ->
            val indices = branchIndicesOnSide(side, count)
            // There is a gap of 8 between neighbours and a margin of 8 at each end, so one item
            // needs 16 plus its full rotated height.
            var perp = (indices.size - 1) * 8f + 16f
            for (i in indices) {
                perp += 2 * branchOffset(i, sizes[i])
            }
            perp
        }
        return single ?: 0f
    }

    fun clampExtent(current: Float, sizes: List<Pair<Float, Float>>): Float =
        max(current, maxExtent(sizes))

    fun scaledSpacing(spread: Float): Float =
        min(spread * 0.6f, 250f)

    private fun clampOffset(index: Int, size: Pair<Float, Float>, spread: Float): Float {
        val range = branchRange(index, spread)
        val mid = spread / 2
        // With lateral 300, index 0 gives 150 - 99 = 51 before clamping.
        val raw = mid + BRANCHES[index].spread * spread * 0.33f
        val angle = branchAngleRad(index)
        val halfLen = (size.first * cos(angle) + size.second * sin(angle)) / 2
        return when {
            // An item wider than its span is centred in the span, because the clamp bounds would
            // cross.
            range.endInclusive - range.start <= halfLen * 2 -> (range.start + range.endInclusive) / 2
            else -> min(max(raw, range.start + halfLen), range.endInclusive - halfLen)
        }
    }

    // Forward pass pushes the items on one side apart, backward pass keeps them inside the available length.
    private fun layoutPositions(
        index: Int,
        sizes: List<Pair<Float, Float>>,
        position: Float,
        spacing: Float,
        spread: Float,
    ): Float {
        val indices = branchIndicesOnSide(index, sizes.size)
        var cursor = 8f
        val slots = FloatArray(indices.size) { i ->
            val off = branchOffset(indices[i], sizes[indices[i]])
            // The slot is the item's centre: at its anchor, or pushed past the previous item's far
            // edge plus 8.
            val slot = max(position + BRANCHES[indices[i]].reach * spacing, cursor + off)
            cursor = slot + off + 8f
            slot
        }
        var cap = spread - 8f
        for (i in indices.indices.reversed()) {
            val off = branchOffset(indices[i], sizes[indices[i]])
            // Pulls each slot back under the cap so the last item ends 8 short of spread, and
            // lowers the cap for the item before it.
            cap = min(slots[i], cap - off).also { slots[i] = it } - off - 8f
        }
        return slots[max(indices.indexOf(index), 0)]
    }

    private fun branchRange(index: Int, spread: Float): ClosedFloatingPointRange<Float> {
        val mid = spread / 2
        return if (BRANCHES[index].spread < 0) {
            8f..max(8f, mid - 4f)
        } else {
            min(spread - 8f, mid + 4f)..max(mid, spread - 8f)
        }
    }

    private fun branchIndicesOnSide(index: Int, count: Int): List<Int> =
        (0 until count).filter { BRANCHES[it].spread < 0 == BRANCHES[index].spread < 0 }

    private fun branchAngleRad(index: Int): Float =
        (kotlin.math.abs(BRANCHES[index].angle).toDouble() * PI / 180).toFloat()

    private fun branchOffset(index: Int, size: Pair<Float, Float>): Float {
        val angle = branchAngleRad(index)
        // This is half the height of the rotated bounding box: 100 × 36 at 8° gives (13.9 + 35.6)
        // / 2 ≈ 24.8.
        return (size.first * sin(angle) + size.second * cos(angle)) / 2
    }
}
