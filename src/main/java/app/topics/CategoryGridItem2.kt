/*
 * Renders one category tile in a lazy grid by index, reports the view to analytics, and routes
 * taps to the selection callback through a stored click action.
 */
package app.topics

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Category

class CategoryGridItem2(
    private val categories: List<Category>,
    private val onCategorySelected: (Category) -> Unit
) {
    @Composable
    fun renderCategory(scope: LazyGridItemScope, index: Int) {
        // The index must lie within categories, or the list lookup throws.
        val category = categories[index]

        // Because the effect is keyed on the id, each id is tracked once while the item stays
        // composed.
        LaunchedEffect(category.id) {
            AnalyticsManager.trackCategoryViewed(category.id)
        }

        topicItemWithDefaults(
            title = category.title.orEmpty(),
            iconRes = category.categoryIcon,
            isSelected = category.isSelected,
            isLocked = !category.isFree,
            onClick = remember(onCategorySelected, category) {
                CategoryClickAction3(onCategorySelected, category)
            }
        )
    }
}
