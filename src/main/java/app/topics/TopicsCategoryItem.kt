/*
 * Renders one category row in a lazy list, taking the category at the given index from the held
 * list; an index outside categories throws. The row's title, icon, selection and premium state go
 * to TopicItem, and a click reports that category with the fixed section to onSelect.
 */
package app.topics

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.model.Category
import app.content.Section

class TopicsCategoryItem(
    private val categories: List<Category>,
    private val onSelect: (Category, Section) -> Unit,
    private val section: Section,
) {
    @Composable
    fun Content(scope: LazyItemScope, index: Int) {
        val category = categories[index]
        // Runs when this item enters composition, not on each recomposition.
        LaunchedEffect(category.id) {
            AnalyticsManager2.trackCategoryViewed(category.id)
        }
        TopicItem(
            title = category.title ?: "",
            icon = categoryIcon(category),
            isSelected = category.isSelected,
            isPremium = !category.isFree,
            onClick = remember(onSelect, category, section) {
                { onSelect(category, section) }
            },
        )
    }
}
