/*
 * Draws the filter chip row as a grid cell and turns each chip selection into a FilterClickAction
 * sent through onAction.
 */
package app.themes

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.content.ContentCategory

internal class FilterChipsItem(
    private val filters: List<ContentCategory>,
    private val onAction: (ThemeAction) -> Unit,
) {
    /**
     * Passes the chosen category and the optional new title straight through, so a null title
     * reaches the action as a null trackTitle.
     */
    private fun filterSelected(
        onAction: (ThemeAction) -> Unit,
        filterAction: ContentCategory,
        newFilterTitle: String?,
    ) {
        onAction(
            ThemeAction.FilterClickAction(
                contentCategory = filterAction,
                trackTitle = newFilterTitle
            )
        )
    }

    @Composable
    fun LazyGridItemScope.filterChips() {
        // The selection callback is remembered and keyed on onAction, so the row keeps the same
        // lambda until onAction changes.
        ThemesFilterRow(
            state = filters,
            onFilterSelected = remember(onAction) {
                {
                    filterAction: ContentCategory, newFilterTitle: String? -> filterSelected(onAction, filterAction, newFilterTitle)
                }
            }
        )
    }
}
