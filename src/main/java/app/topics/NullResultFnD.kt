/*
 * Function object that ignores its argument and always returns null.
 */
package app.topics

private object NullResultFnD : (Any?) -> Nothing? {
    override fun invoke(argument: Any?): Nothing? {
        return null
    }
}
