package app.ui.tables

/** Orders indices by the value stored at that index (ascending). */
class FloatIndexAscComparator(private val values: FloatArray) : Comparator<Int> {
    /**
     * Indices must lie within values. NaN sorts after every number, and -0.0 before 0.0.
     */
    override fun compare(a: Int, b: Int) = compareValues(values[a], values[b])
}
