/*
 * Builds the grid cell at index i by passing the category's title, icon, selection state, lock
 * state and the premium flag to TopicItem. Its click action reports the category together with
 * this grid's section.
 */
package app.topics

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.content.Section
import com.velmerel.model.Category

private class GridCategoryItemsFree(
    private val categories: List<Category>,
    private val isPremium: Boolean,
    private val onCategoryClick: (Category, String?) -> Unit,
    private val section: Section
) {
    @Composable
    fun Content(item: LazyGridItemScope, i: Int) {
        val category: Category = categories[i]
        val title = category.title ?: ""
        val icon = categoryIcon(category)
        val isSelected = category.isSelected
        val categoryIsFree = category.isFree
        // Any value other than true locks the cell, so a category whose isFree is null shows as
        // locked, just as one whose isFree is false.
        val isLocked = categoryIsFree != true
        // Keyed on all three inputs, so a new callback, category or section builds a fresh action.
        val action = remember(onCategoryClick, category, section) {
            CategoryClickAction(onCategoryClick, category, section)
        }
        TopicItem(
            title = title,
            icon = icon,
            isSelected = isSelected,
            isLocked = isLocked,
            isPremium = isPremium,
            action = action
        )
    }
}
