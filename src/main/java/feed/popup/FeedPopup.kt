/*
 * Lists the kinds of popup the feed can queue, each carrying the data its popup needs;
 * FeedPopupState orders them and skips duplicates.
 */
package feed.popup

import app.content.WordInformation
import app.interruption.Interruption
import app.streak.Streak
import com.velmerel.model.UserQuote

sealed interface FeedPopup {

    data object GoalPopup : FeedPopup {
        override fun toString() = "Goal"
    }

    data object SaleOfferPopup : FeedPopup {
        override fun toString() = "SaleOffer"
    }

    data class NewCategoriesPopup(val categories: String) : FeedPopup {
        override fun toString() = "NewCategories(categories=$categories)"
    }

    data class InterruptionPopup(val interruption: Interruption) : FeedPopup {
        override fun toString() = "InterruptionPopup(interruption=$interruption)"
    }

    /**
     * These plain classes compare by identity, so two StreakPopups with equal fields are separate
     * queue entries, and removePopup needs the same instance.
     */
    class StreakPopup(val streak: Streak, val isAnimated: Boolean) : FeedPopup

    class QuotePopup(
        val quote: UserQuote,
        val wordInformation: WordInformation,
    ) : FeedPopup
}
