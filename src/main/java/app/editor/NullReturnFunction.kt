/*
 * A shared singleton function that ignores its argument and returns null.
 */
package app.editor

object NullReturnFunction : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
