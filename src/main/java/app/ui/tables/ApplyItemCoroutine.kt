/*
 * Copies the theme and quote of the item at the pager's index into quoteScreen; an out-of-range
 * index leaves it unchanged.
 */
package app.ui.tables

import androidx.compose.foundation.pager.PagerState
import app.data.ItemList

suspend fun applyItemCoroutine(
    list: ItemList,
    listState: PagerState,
    quoteScreen: QuoteScreenState
) {
    val item = list.items.getOrNull(listState.v()) ?: return
    quoteScreen.setTheme(item.theme)
    quoteScreen.setUserQuote(item.quote)
}
