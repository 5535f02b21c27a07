package app.past

import app.content.QuoteState
import com.velmerel.managers.SettingsManager

data class PastQuotesState(
    val quotes: List<QuoteState> = emptyList(),
    val isLoading: Boolean = true,
    val isPremium: Boolean = SettingsManager.isPremiumActive(),
    val isFollowed: Boolean = false,
    val searchCriteria: String = ""
)
