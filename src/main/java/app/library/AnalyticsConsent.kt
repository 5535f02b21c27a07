package app.library

import com.velmerel.managers.AnalyticsManager

/**
 * Analytics of the library's favourites touched outside the feed.
 */
object AnalyticsConsent {
    /** Logs a favourite touch from search, with whether the quote is a favourite after it. */
    fun setFavorite(isFavorite: Boolean) {
        AnalyticsManager.trackEvent("Favorite Touched", mapOf("Origin" to "Search", "Favorite" to isFavorite))
    }
}
