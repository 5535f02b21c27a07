/*
 * Logs the horizontal theme-mix scroll event on every call and ignores the Boolean it receives.
 */
package app.themes

import com.velmerel.managers.Analytics

internal class ScrollAnalyticsContinuation : suspend (Boolean) -> Unit {
    override suspend fun invoke(value: Boolean) {
        Analytics.registerActionPair(
            "Themes-Category-Section Scrolled-horizontal",
            "Category" to "theme mix"
        )
    }
}
