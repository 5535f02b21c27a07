package app.topics

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Category

/**
 * Grid cells showing a [TopicItem] per category and reporting each category shown.
 */
internal fun LazyGridScope.categoryGridRows(
    categories: List<Category>,
    onCategory: (Category) -> Unit,
) {
    // Logs a view on every composition of the cell, including each time it scrolls back into view.
    items(categories) { category ->
        AnalyticsManager.trackCategoryViewed(category.id)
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
