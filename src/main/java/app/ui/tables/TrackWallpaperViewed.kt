/*
 * Reports a bottom sheet view event to AnalyticsManager with type set to Wallpaper.
 */
package app.ui.tables

import com.velmerel.managers.AnalyticsManager

internal suspend fun TrackWallpaperViewed() {
    AnalyticsManager.trackEvent(
        "Bottom Sheet - Viewed",
        mapOf("type" to "Wallpaper")
    )
}
