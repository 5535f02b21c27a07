/*
 * List item that shows TopicsPremiumFooter with the click callback it was built with.
 */
package app.topics

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class SectionFooterItem(private val onClick: () -> Unit) {
    @Composable
    fun LazyItemScope.Content() {
        TopicsPremiumFooter(onClick)
    }
}
