/*
 * Runs the callback straight away, with nothing awaited first.
 */
package app.ui.tables

internal suspend fun RunCallbackNow(callback: () -> Unit) {
    callback()
}
