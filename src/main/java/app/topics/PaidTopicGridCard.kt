package app.topics

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import com.velmerel.model.Category
import premium.PremiumState

/**
 * Grid cells showing a [TopicItem] per category; [showLock] is passed on as the lock icon flag.
 */
internal fun LazyGridScope.paidTopicGridCards(
    categories: List<Category>,
    showLock: Boolean,
    onCategory: (Category, PremiumState) -> Unit,
    premiumState: PremiumState,
) {
    // Locking follows isFree per category, while showLock applies to every cell alike; isPremium
    // comes from isSelected.
    items(categories) { category ->
        TopicItem(
            title = category.title ?: "",
            iconRes = category.iconRes(),
            isPremium = category.isSelected,
            isLocked = !category.isFree,
            showLockIcon = showLock,
            onClick = { onCategory(category, premiumState) },
        )
    }
}
