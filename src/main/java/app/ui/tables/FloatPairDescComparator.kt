package app.ui.tables

/** Orders pairs by their float value descending. */
class FloatPairDescComparator : Comparator<Pair<*, Float>> {
    /**
     * The swapped arguments give descending order, so a NaN value comes first.
     */
    override fun compare(a: Pair<*, Float>, b: Pair<*, Float>) = compareValues(b.second, a.second)
}
