/*
 * Sealed set of popups the home feed can queue. The data classes and objects compare by value,
 * while StreakState, QuotePopup and StreakPopup compare by identity.
 */
package app.home.popups

import com.velmerel.model.UserQuote
import words.AuthorInfo
import app.interruption.Interruption
import app.streak.Streak

/**
 * A queue can hold two equal-content instances of the plain classes, but never two value-equal
 * data variants.
 */
sealed interface FeedPopup {
    class StreakState(
        val streak: Streak,
        val enabled: Boolean,
    ) : FeedPopup

    class QuotePopup(
        val quote: UserQuote,
        val wordInformation: AuthorInfo,
    ) : FeedPopup

    data class InterruptionPopup(
        val interruption: Interruption,
    ) : FeedPopup

    class StreakPopup(
        val streak: Streak,
    ) : FeedPopup

    data class NewCategories(
        val categories: String,
    ) : FeedPopup

    data object Goal : FeedPopup

    data object SaleOffer : FeedPopup
}
