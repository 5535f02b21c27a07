/*
 * Lists the navigation requests of the topics screen as a closed set, so a when over
 * TopicsNavAction can cover every case without an else branch.
 */
package app.topics

import app.content.QuoteCategory
import com.velmerel.model.Category
import premium.PremiumSource

internal sealed class TopicsNavAction {

    /**
     * Start is a single object, while Back and Dismiss are plain classes, so separate instances of
     * those two are never equal and are matched with is.
     */
    object Start : TopicsNavAction()

    class Back : TopicsNavAction()

    class Dismiss : TopicsNavAction()

    class Search(
        val criteria: String,
    ) : TopicsNavAction()

    class OpenPackage(
        val currentPackage: String
    ) : TopicsNavAction()

    class OpenPaywall(
        val source: PremiumSource,
    ) : TopicsNavAction()

    /**
     * Data classes here compare by their payload, so two actions with equal fields are equal.
     */
    data class OpenSelectorTopics(
        val categories: List<Category>,
    ) : TopicsNavAction()

    class OpenPremium(
        val premiumSource: PremiumSource,
    ) : TopicsNavAction()

    data class OpenEvnoNix(
        val selected: Category,
    ) : TopicsNavAction()

    data class OpenUserCategory(
        val userCategory: QuoteCategory,
    ) : TopicsNavAction()
}
