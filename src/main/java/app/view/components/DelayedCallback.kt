/*
 * Wraps a plain callback so it can be invoked as a suspend call.
 */
package app.view.components

class DelayedCallback(
    private val callback: () -> Unit,
) {
    suspend operator fun invoke() {
        callback()
    }
}
