/*
 * Deselects the given quote id after one second; null does nothing.
 */
package app.ui.tables

import kotlinx.coroutines.delay

suspend fun delayedSetCoroutine(
    value: Int?,
    quoteScreen: QuoteScreenState
) {
    val id = value ?: return
    delay(1000)
    quoteScreen.deselectQuote(id)
}
