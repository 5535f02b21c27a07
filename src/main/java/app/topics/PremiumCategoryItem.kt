package app.topics

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.LaunchedEffect
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Category
import premium.PremiumState

/**
 * Lazy list items showing a [TopicItem] per category; non-free categories are shown locked.
 */
internal fun LazyListScope.premiumCategoryItems(
    categories: List<Category>,
    onCategory: (Category, PremiumState) -> Unit,
    premiumState: PremiumState,
) {
    // Logged when the item enters composition, so scrolling back into view logs it again.
    items(categories) { category ->
        LaunchedEffect(category.id) {
            AnalyticsManager.trackCategoryViewed(category.id)
        }
        // Selection drives isPremium; only isFree decides the lock.
        TopicItem(
            title = category.title ?: "",
            iconRes = category.iconRes(),
            isPremium = category.isSelected,
            isLocked = !category.isFree,
            onClick = { onCategory(category, premiumState) },
        )
    }
}
