/*
 * Wraps a parameterless composable so every lazy-list item renders the same content.
 */
package app.editor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class OptionPickerItemContent(
    private val content: @Composable () -> Unit
) {
    @Composable
    fun renderItem(item: LazyItemScope) {
        content()
    }
}
