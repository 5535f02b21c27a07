/*
 * Hosts a streaks widget in which every instance shows the same shared StreaksManager.streak
 * value, drawn by WidgetUpdater. Updates and option changes do their work on an IO coroutine so
 * the callback returns at once. Enabling and disabling only log analytics events.
 */
package com.velmerel.view.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle
import com.velmerel.managers.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.util.Logger2
import streaks.StreaksManager
import app.widget.WidgetUpdater

class StreaksWidget : AppWidgetProvider() {

    companion object {
        fun isMotivationEnabled(): Boolean {
            // The literal list contains "motivation", so this always returns true.
            return "motivation" in listOf("iam", "motivation", "vocabulary", "zalrovia")
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            Logger2.log("StreaksWidget", "onAppWidgetOptionsChanged")
            // The streak is not looked up by widget id. Each instance gets the same shared value.
            val streaksData = StreaksManager.streak
            WidgetUpdater(appWidgetId, streaksData).updateWidget(context)
        }
    }

    private suspend fun updateWidgets(context: Context, appWidgetIds: IntArray) {
        for (widgetId in appWidgetIds) {
            // The streak is read again for each id, so each widget gets the value current at its
            // own redraw.
            val streaksData = StreaksManager.streak
            val widgetUpdater = WidgetUpdater(widgetId, streaksData)
            widgetUpdater.updateWidget(context)
        }
    }

    override fun onEnabled(context: Context) {
        Analytics.logEvent("Add widget")
    }

    override fun onDisabled(context: Context) {
        Analytics.logEvent("Remove widget")
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        Logger2.log("StreaksWidget", "onUpdate => ${appWidgetIds.joinToString()}")
        GlobalScope.launch(Dispatchers.IO) {
            updateWidgets(context, appWidgetIds)
        }
    }
}
