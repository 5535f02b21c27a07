/*
 * Fills a lazy grid with one topicCard per category, marking non-free ones as premium and
 * forwarding taps together with the premiumState given by the caller.
 */
package app.topics

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.velmerel.model.Category
import components.topicCard
import premium.PremiumState

/**
 * Grid cells showing a [topicCard] per category, each tagged for UI tests.
 */
internal fun LazyGridScope.topicGridCards(
    categories: List<Category>,
    onCategory: (Category, PremiumState) -> Unit,
    premiumState: PremiumState,
) {
    // Each card gets a test tag built from the id, so id 7 becomes topics.grid.card.7; the image
    // resource and the image scale are both looked up by id.
    items(categories) { category ->
        topicCard(
            title = category.title ?: "",
            iconRes = categoryImageRes(category.id),
            isPremium = !category.isFree,
            isSelected = category.isSelected,
            topic = TopicCardMetrics.imageScale(category.id),
            onClick = { onCategory(category, premiumState) },
            modifier = Modifier.testTag("topics.grid.card.${category.id}"),
        )
    }
}
