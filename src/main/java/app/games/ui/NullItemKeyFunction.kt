/*
 * Singleton key function that ignores its argument and always returns null.
 */
package app.games.ui

internal object NullItemKeyFunction : Function1<Any?, Nothing?> {

    override fun invoke(p1: Any?): Nothing? {

        return null

    }

}
