package com.velmerel.managers

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.velmerel.view.widget.StreaksWidget

/** Brings the placed streak widgets up to date, as QuoteSyncer does the quote widgets. */
object StreakSyncer {
    fun sync(context: Context) {
        val ids = AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, StreaksWidget::class.java))
        // No broadcast is sent while no streak widget is placed.
        if (ids.isEmpty()) return
        context.sendBroadcast(
            Intent(context, StreaksWidget::class.java)
                .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        )
    }
}
