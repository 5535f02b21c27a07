/*
 * Calls sheetState.j() first and then the callback; an exception from j skips the callback.
 */
package app.ui.tables

import x0.b2_2

internal suspend fun RunCallbackAfterWaitAlt(
    sheetState: b2_2,
    callback: () -> Unit
) {
    sheetState.j()
    callback()
}
