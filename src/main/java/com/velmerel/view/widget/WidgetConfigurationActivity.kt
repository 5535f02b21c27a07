/*
 * Hosts the widget configuration screen for the app widget id that arrives with the launching
 * intent. When the user navigates away, it reports RESULT_OK with that id only if the id is valid,
 * and then closes.
 */
package com.velmerel.view.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import app.base.BaseActivity
import app.theme.AppTheme
import app.widgets.WidgetConfigurationScreen

class WidgetConfigurationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing intent or a missing extra both resolve to INVALID_APPWIDGET_ID.
        val appWidgetId = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) ?: AppWidgetManager.INVALID_APPWIDGET_ID
        setContent(parent = null) {
            AppTheme {
                WidgetConfigurationScreen(
                    widgetId = appWidgetId,
                    onNavigationClick = {
                        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                            // The widget host needs the id echoed back with RESULT_OK to keep the
                            // widget; without it the activity's default canceled result stands.
                            setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
                        }
                        closeScreen()
                    }
                )
            }
        }
    }
}
