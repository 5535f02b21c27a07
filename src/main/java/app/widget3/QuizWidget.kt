/*
 * Declares an abstract widget provider whose companion check combines a fixed list lookup with a
 * feature flag.
 */
package app.widget3

import android.appwidget.AppWidgetProvider
import app.ui.text.WidgetProviderBase as FeatureFlags

abstract class QuizWidget : AppWidgetProvider() {

    companion object {
        fun shouldShowWidget(): Boolean {
            return listOf("vocabulary", "zalrovia").contains("motivation") &&
                    FeatureFlags.isEnabled()
        }
    }
}
