package app.topics

/**
 * Returns null for every argument and ignores the input.
 */
private object NullResultFnH : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
