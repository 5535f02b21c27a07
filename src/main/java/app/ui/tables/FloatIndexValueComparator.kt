package app.ui.tables

/** Orders indices by the value stored at that index (ascending). */
class FloatIndexValueComparator(private val values: FloatArray) : Comparator<Int> {
    /**
     * This orders indices exactly as FloatIndexAscComparator does, NaN last.
     */
    override fun compare(a: Int, b: Int) = compareValues(values[a], values[b])
}
