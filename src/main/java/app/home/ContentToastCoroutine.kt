/*
 * Records an analytics event and then shows a content toast built from a localized string and an
 * icon; it needs no input beyond its constructor.
 */
package app.home

import android.content.Context
import app.res.DrawableResources
import app.res.StringIds
import com.velmerel.managers.ActionItem
import com.velmerel.managers.Analytics
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.GameSearchState

/**
 * Tracks the `wordInformationButtonTapped` event with `Content = false` and
 * shows a toast via [gameSearchState].
 */
class ContentToastCoroutine(
    private val gameSearchState: GameSearchState,
    private val context: Context,
) {
    suspend fun run() {
        Analytics.logEvent(
            event = AnalyticsManager.MainScreenEvents.wordInformationButtonTapped,
            params = mapOf("Content" to false),
        )
        val text = context.getString(StringIds.contentToastMessage)
        // The string is looked up from the given context on each run, so the toast uses that
        // context's resources.
        gameSearchState.show(ActionItem.IconLabelItem(DrawableResources.contentToastIcon, text))
    }
}
