/*
 * Returns null for any input; the companion holds one shared instance.
 */
package app.themes

class NoOpFunction : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null

    companion object {
        val instance = NoOpFunction()
    }
}
