/*
 * Shared function object that ignores its argument and always returns null.
 */
package app.topics

object NoOpNullLambda : (Any?) -> Nothing? {
    override fun invoke(argument: Any?): Nothing? = null
}
