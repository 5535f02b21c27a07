/*
 * Each time it is invoked, logs a bottom sheet view event of type Wallpaper to analytics.
 */
package app.view.components

import com.velmerel.managers.AnalyticsManager2

class WallpaperViewedTracker() {
    suspend operator fun invoke() {
        AnalyticsManager2.registerAction(
            action = "Bottom Sheet - Viewed",
            params = mapOf("type" to "Wallpaper"),
        )
    }
}
