/*
 * Reports a PageShown event for the loaded item with its pager index, unless no item is loaded or
 * IdHelper excludes its quote.
 */
package app.ui.tables

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import app.core.IdHelper
import app.data.FeedItem
import app.data.ItemList
import app.feed.events.PageShown

suspend fun itemLoadedCoroutine(
    callback: (PageShown) -> Unit,
    listState: PagerState,
    itemState: MutableState<FeedItem?>,
    list: ItemList
) {
    val item = itemState.toQuotePageState() ?: return
    if (IdHelper.isExcluded(item.quote)) return
    val index = listState.v()
    // isLast compares against lastIndex, so index 4 in a five-item list gives true.
    callback(PageShown(item = item, index = index, isLast = index == list.items.lastIndex))
}
