/*
 * Calls the callback directly from a suspending caller, awaiting nothing beforehand.
 */
package app.ui.tables

internal suspend fun RunCallback(callback: () -> Unit) {
    callback()
}
