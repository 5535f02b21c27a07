/*
 * Adapts a list of share options to a composable item renderer called with a lazy scope and an
 * index; invoke forwards to renderItem, which draws the option at that index with the shared
 * content.
 */
package app.themes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.content.ShareOption
import app.view.components.themeFilterTable

class LazyItemContent(
    private val items: List<ShareOption>,
    private val content: @Composable () -> Unit
) {
    @Composable
    operator fun invoke(p1: LazyItemScope, p2: Int) {
        renderItem(p1, p2)
    }
    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val item = items[index]
        // The second parameter keeps its default value.
        themeFilterTable(item, content = content)
    }
}
