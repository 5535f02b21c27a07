/*
 * Composes the list element at a given index by passing it to the content lambda.
 */
package app.editor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class LazyItemContent(
    private val items: List<Any?>,
    private val content: @Composable (item: Any?) -> Unit
) {
    @Composable
    fun renderItem(item: LazyItemScope, index: Int) {
        content(items[index])
    }
}
