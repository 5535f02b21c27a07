/*
 * Grid cell that shows TopicsPremiumFooter with the click callback it was built with.
 */
package app.topics

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class GridFooterItem(private val onClick: () -> Unit) {
    @Composable
    fun LazyGridItemScope.Content() {
        TopicsPremiumFooter(onClick)
    }
}
