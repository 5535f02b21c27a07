/*
 * Fills a lazy grid with one iamCategoryRow per category, showing non-free ones locked and
 * forwarding taps with the caller's premiumState.
 */
package app.topics

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import com.velmerel.model.Category
import app.ui.tables.AffirmationTopic
import components.iamCategoryRow
import premium.PremiumState

/**
 * Grid cells showing an [iamCategoryRow] per category.
 */
internal fun LazyGridScope.topicIconGridCards(
    categories: List<Category>,
    onCategory: (Category, PremiumState) -> Unit,
    premiumState: PremiumState,
) {
    // The row's topic comes from AffirmationTopic.from applied to the key that topicKeyOf derives
    // for the category.
    items(categories) { category ->
        iamCategoryRow(
            title = category.title ?: "",
            topic = AffirmationTopic.from(topicKeyOf(category)),
            isSelected = category.isSelected,
            isLocked = !category.isFree,
            onClick = { onCategory(category, premiumState) },
        )
    }
}
