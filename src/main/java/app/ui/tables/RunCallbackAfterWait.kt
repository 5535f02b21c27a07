/*
 * Runs the callback only after sheetState.j() returns; if j throws, the callback never runs.
 */
package app.ui.tables

import x0.b2_2

internal suspend fun RunCallbackAfterWait(
    sheetState: b2_2,
    callback: () -> Unit
) {
    sheetState.j()
    callback()
}
