package app.scene

import java.util.Comparator

// Orders triples by their third value; a null value sorts first.
class FloatKeyComparator : Comparator<Triple<*, *, Float?>> {
    /**
     * Compares its first argument against its second, so the order is ascending.
     */
    override fun compare(
        left: Triple<*, *, Float?>,
        right: Triple<*, *, Float?>,
    ): Int = compareValues(left.third, right.third)
}
