/*
 * Immutable snapshot of the past-quotes screen; isPremium defaults to the premium setting read
 * when each instance is built.
 */
package app.past

import app.content.QuoteState
import com.velmerel.managers.SettingsManager

data class PastQuotesState(
    val quotes: List<QuoteState> = emptyList(),
    val isLoading: Boolean = true,
    val isPremium: Boolean = SettingsManager.isPremium(),
    val isFollowed: Boolean = false,
    val searchCriteria: String = ""
)
