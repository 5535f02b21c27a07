/*
 * App widget provider base whose companion isEnabled always returns false.
 */
package app.ui.text

import android.appwidget.AppWidgetProvider

abstract class WidgetProviderBase : AppWidgetProvider()  {

    companion object {

        fun isEnabled(): Boolean {
            return false
        }
    }
}
