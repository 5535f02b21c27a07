/*
 * Draws one cell of a lazy list of widget items, marking the item whose key matches selectedKey as
 * selected. A tap passes the item to onSelect. The enabled flag comes from the item's lock state
 * and premiumState.
 */
package widget.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.ui.tables.widgetToonStyleCell
import catalog.WidgetItem

private class WidgetItemContent(
    private val items: List<WidgetItem>,
    private val selectedKey: String,
    private val onSelect: (WidgetItem) -> Unit,
    private val premiumState: State<Boolean>
) {

    @Composable
    fun LazyItemScope.drawItem(index: Int) {
        // The index must lie within items, or the lookup throws.
        val item = items[index]
        val isSelected = item.key == selectedKey
        val isEnabled = !item.isLocked && !isPremium
        widgetToonStyleCell(
            item = item,
            isSelected = isSelected,
            enabled = isEnabled,
            onClick = { onSelect(item) }
        )
    }

    /**
     * The getter reads premiumState on each call, so a change to it recomposes drawItem.
     */
    private val isPremium: Boolean
        get() = premiumState.value
}
