/*
 * A function object that ignores its argument and always returns null.
 */
package app.topics

object NullFunction : Function1<Any?, Nothing?> {
    override fun invoke(argument: Any?): Nothing? {
        return null
    }
}
