/*
 * Fills a lazy grid with one cell per category, picking topicCard or TopicItem for all cells by
 * one flag and logging a category view from each cell.
 */
package app.topics

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Category
import components.topicCard

/**
 * Grid cells that show a [topicCard] when [showPremium] is set, else a [TopicItem].
 */
internal fun LazyGridScope.topicGridItems(
    categories: List<Category>,
    showPremium: Boolean,
    onCategory: (Category) -> Unit,
) {
    // Called straight from the item content, not from an effect, so it runs on every composition
    // of the cell.
    items(categories) { category ->
        AnalyticsManager.trackCategoryViewed(category.id)
        if (showPremium) {
            // The tag follows the id, for example topics.grid.card.7.
            topicCard(
                title = category.title ?: "",
                iconRes = categoryImageRes(category.id),
                isPremium = !category.isFree,
                isSelected = category.isSelected,
                topic = TopicCardMetrics.imageScale(category.id),
                onClick = { onCategory(category) },
                modifier = Modifier.testTag("topics.grid.card.${category.id}"),
            )
        } else {
            // Same empty-title fallback; the item shows as locked when the category is not free.
            TopicItem(
                title = category.title ?: "",
                iconRes = category.iconRes(),
                isPremium = category.isSelected,
                isLocked = !category.isFree,
                onClick = { onCategory(category) },
            )
        }
    }
}
