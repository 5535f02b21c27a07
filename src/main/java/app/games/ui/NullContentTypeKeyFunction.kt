/*
 * Stateless object that returns null for whatever item it is given.
 */
package app.games.ui

internal object NullContentTypeKeyFunction : Function1<Any?, Nothing?> {

    override fun invoke(p1: Any?): Nothing? {

        return null

    }

}
