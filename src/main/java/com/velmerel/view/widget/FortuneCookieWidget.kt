/*
 * Hosts a home-screen fortune cookie widget and redraws each instance from the record QuoteSyncer
 * keeps for its widget id. Option changes, system updates and the private reveal broadcast all do
 * the same thing on an IO coroutine: load the record, and skip the widget if none exists. Then a
 * FortuneCookieWidgetView draws it. Before drawing, option changes and updates pass the record
 * through checkFortuneCookieReset. The reveal path instead marks the cookie revealed and reads the
 * record again. The reset schedule is started when the provider is enabled and cancelled when it
 * is disabled.
 */
package com.velmerel.view.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.velmerel.managers.Analytics
import com.velmerel.managers.QuoteSyncer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.util.Logger2
import app.content.RevealState as FortuneCookieState
import app.widget.FortuneCookieWidgetView

class FortuneCookieWidget : AppWidgetProvider() {

    companion object {
        fun isEnabled() = true
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            Logger2.log("FortuneCookieWidget", "onAppWidgetOptionsChanged for widget: $appWidgetId")
            // A widget id with no stored record is left as it is, with no redraw.
            val widget = QuoteSyncer.getFortuneCookieWidget(appWidgetId) ?: return@launch
            val checkedWidget = QuoteSyncer.checkFortuneCookieReset(widget)
            val widgetView = FortuneCookieWidgetView(
                appWidgetId = appWidgetId,
                widget = checkedWidget,
            )
            widgetView.updateWidget(context = context, appWidgetManager = appWidgetManager)
        }
    }

    private suspend fun updateWidgets(
        context: Context,
        appWidgetIds: IntArray,
        appWidgetManager: AppWidgetManager
    ) {
        for (widgetId in appWidgetIds) {
            // Ids without a record are skipped, so the remaining widgets in the batch still draw.
            val widget = QuoteSyncer.getFortuneCookieWidget(widgetId) ?: continue
            val updateWidget = QuoteSyncer.checkFortuneCookieReset(widget)
            val widgetView = FortuneCookieWidgetView(widgetId, updateWidget)
            widgetView.updateWidget(context, appWidgetManager = appWidgetManager)
        }
    }

    /**
     * Android calls this once when the first instance is placed, so a single reset schedule serves
     * all instances.
     */
    override fun onEnabled(context: Context) {
        Analytics.logEvent("Add widget")
        QuoteSyncer.scheduleFortuneCookieReset(context)
    }

    override fun onDisabled(context: Context) {
        Analytics.logEvent("Remove widget")
        QuoteSyncer.cancelFortuneCookieReset(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The reveal action is handled here and not passed to super. Any other action goes to
        // AppWidgetProvider's own dispatch, which calls onUpdate, onEnabled and the other
        // callbacks.
        when (intent.action) {
            "com.velmerel.widget.internal.ACTION_REVEAL_FORTUNE_COOKIE" -> {
                Logger2.log("FortuneCookieWidget", "onRevealFortuneCookie")
                GlobalScope.launch(Dispatchers.IO) {
                    revealFortuneCookie(context, intent = intent)
                }
            }

            else -> {
                Logger2.log("FortuneCookieWidget", "onReceive (${intent.action})")
                super.onReceive(context, intent)
            }
        }
    }

    private suspend fun revealFortuneCookie(context: Context, intent: Intent) {
        // -1 is the fallback for a missing extra, so an intent without a widget id is ignored.
        val widgetId = intent.getIntExtra("fortune_cookie_widget_id", -1).takeIf { it != -1 }
            ?: return
        val quoteSyncer = QuoteSyncer
        val widget = quoteSyncer.getFortuneCookieWidget(widgetId) ?: return
        // A cookie that is already revealed is not revealed again, so repeated taps change
        // nothing.
        if (widget.fortuneCookieState == FortuneCookieState.Revealed) return
        quoteSyncer.revealFortuneCookie(widget)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // The record is read again after the reveal so the view draws the stored new state rather
        // than the copy from before the reveal.
        val updatedWidget = quoteSyncer.getFortuneCookieWidget(widgetId) ?: return
        val widgetView = FortuneCookieWidgetView(widgetId, updatedWidget)
        widgetView.updateWidget(context, appWidgetManager = appWidgetManager)
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        Logger2.log("FortuneCookieWidget", "onUpdate => ${appWidgetIds.joinToString()}")
        GlobalScope.launch(Dispatchers.IO) {
            updateWidgets(context, appWidgetIds, appWidgetManager)
        }
    }
}
