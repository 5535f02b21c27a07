/*
 * Draws one entry of a lazy option list as a full-width single-selection chip; a caller builds an
 * instance with the whole list, the selected value and a callback, then renders one index.
 */
package app.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.tables.SingleSelectionChip

class OptionItemsContent(
    private val list: List<LanguageOption>,
    private val selected: String?,
    private val onOptionSelected: (LanguageOption) -> Unit
) {
    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) {
        val option = list[index]
        val label = option.label
        // A null selection matches no option, so no chip is highlighted.
        val isSelected = option.value == selected
        SingleSelectionChip(
            text = label,
            selected = isSelected,
            onClick = { onOptionSelected(option) },
            modifier = Modifier.fillMaxWidth()
        )
    }
}
