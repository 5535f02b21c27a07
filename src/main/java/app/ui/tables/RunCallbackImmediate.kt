/*
 * Runs the callback immediately; suspend only limits where this may be called.
 */
package app.ui.tables

internal suspend fun RunCallbackImmediate(callback: () -> Unit) {
    callback()
}
