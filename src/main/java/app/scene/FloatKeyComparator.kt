package app.scene

import java.util.Comparator

// Orders triples by their third value; a null value sorts first.
class FloatKeyComparator : Comparator<Triple<*, *, Float?>> {
    /**
     * Compares its first argument against its second, so the order is ascending.
     */
    override fun compare(
        second: Triple<*, *, Float?>,
        first: Triple<*, *, Float?>,
    ): Int = compareValues(second.third, first.third)
}
