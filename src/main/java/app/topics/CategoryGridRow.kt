package app.topics

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.LaunchedEffect
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Category

/**
 * Grid cells showing a [TopicItem] per category and reporting each category shown.
 */
internal fun LazyGridScope.categoryGridRows(
    categories: List<Category>,
    onCategory: (Category) -> Unit,
) {
    // Logs a view when the cell enters composition, including each time it scrolls back into view.
    items(categories) { category ->
        LaunchedEffect(category.id) {
            AnalyticsManager.trackCategoryViewed(category.id)
        }
        // isPremium is driven by isSelected.
        TopicItem(
            title = category.title ?: "",
            iconRes = category.iconRes(),
            isPremium = category.isSelected,
            isLocked = !category.isFree,
            onClick = { onCategory(category) },
        )
    }
}
