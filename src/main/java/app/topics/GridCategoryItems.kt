/*
 * Builds the grid cell at index i by reading the category's title (empty when null), icon and
 * selection flag and passing them to UserTopicItem along with a tap action.
 */
package app.topics

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.velmerel.model.Category

internal class GridCategoryItems(
    private val categories: List<Category>,
    private val onCategorySelected: (Category, String?) -> Unit
) {
    @Composable
    fun Content(item: LazyGridItemScope, i: Int) {
        val category: Category = categories[i]
        val title = category.title ?: ""
        val icon = categoryIcon(category)
        val isSelected = category.isSelected
        // Keyed on the callback and the category, so the same action object survives
        // recompositions and is rebuilt only when one of them changes.
        val action = remember(onCategorySelected, category) {
            CategoryTapAction(onCategorySelected, category)
        }
        UserTopicItem(
            title = title,
            icon = icon,
            isSelected = isSelected,
            onClick = action
        )
    }
}
