/*
 * Keeps the quotes widgets refreshed. A repeating alarm, or a direct call to updateWidgets, sends
 * a broadcast to this receiver. The receiver then sends an APPWIDGET_UPDATE broadcast to each of
 * the two widget providers, carrying the ids of that provider's placed widgets. The schedule and
 * cancel paths build equal PendingIntents, with request code 0 and the same explicit intent with
 * no action, so cancel finds the alarm set earlier.
 */
package com.velmerel.receivers

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import com.velmerel.managers.QuoteSyncer
import com.velmerel.view.widget.CustomQuotesWidget
import com.velmerel.view.widget.QuotesWidget
import app.common.util.PendingIntentFlags

class WidgetReceiver : BroadcastReceiver() {

    companion object {

        fun scheduleWidgetUpdateAlarm(context: Context) {
            Log.v("WidgetReceiver", "prepareWidgetUpdateAlarm")
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Because this PendingIntent matches the one already held by AlarmManager, scheduling
            // again replaces the earlier repeating alarm rather than adding a second one.
            val pendingIntent = PendingIntent.getBroadcast(context, 0, Intent(context, WidgetReceiver::class.java), PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT))
            // The first trigger is now, then it repeats every getMinUpdateInterval() milliseconds.
            // RTC_WAKEUP wakes the device, and repeating alarms are inexact since API 19.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), QuoteSyncer.getMinUpdateInterval().toLong(), pendingIntent)
        }

        /**
         * Cancel and reschedule so the next trigger is immediate and the repeat interval is read
         * again from QuoteSyncer.
         */
        fun resetWidgetUpdateAlarm(context: Context) {

            Log.v("WidgetReceiver", "updateAlarm")
            // Must stay equal to the intent built in scheduleWidgetUpdateAlarm, or cancel would
            // not match the live alarm.
            val pendingIntent = PendingIntent.getBroadcast(context, 0, Intent(context, WidgetReceiver::class.java), PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT))

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(pendingIntent)
            scheduleWidgetUpdateAlarm(context)
        }

        /** Updates every quotes widget now: the same broadcast to this receiver that the alarm sends. */
        fun updateWidgets(context: Context) {
            context.sendBroadcast(Intent(context, WidgetReceiver::class.java))
        }
    }

    /**
     * Returns an empty array when no CustomQuotesWidget is placed, so the update broadcast then
     * names no widgets.
     */
    private fun getCustomQuotesWidgetIds(appWidgetManager: AppWidgetManager, context: Context): IntArray {
        return appWidgetManager.getAppWidgetIds(ComponentName(context.applicationContext, CustomQuotesWidget::class.java))
    }

    private fun getQuotesWidgetIds(appWidgetManager: AppWidgetManager, context: Context): IntArray {
        return appWidgetManager.getAppWidgetIds(ComponentName(context.applicationContext, QuotesWidget::class.java))
    }

    /**
     * The incoming intent is never read. Any broadcast reaching this receiver, from the alarm or
     * from updateWidgets, refreshes both widget types.
     */
    override fun onReceive(context: Context, intent: Intent) {
        Log.v("WidgetReceiver", "onReceive -> StandardQuotesWidget")
        val intentClick = Intent(context, QuotesWidget::class.java)
        intentClick.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        val manager = AppWidgetManager.getInstance(context.applicationContext)
        // The provider's update handling gets these ids and redraws only those widgets.
        intentClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getQuotesWidgetIds(manager, context))
        context.sendBroadcast(intentClick);

        Log.v("WidgetReceiver", "onReceive -> CustomQuotesWidget")
        val intentCustom = Intent(context, CustomQuotesWidget::class.java)
        intentCustom.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        val customManager = AppWidgetManager.getInstance(context.applicationContext)
        intentCustom.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getCustomQuotesWidgetIds(customManager, context))
        context.sendBroadcast(intentCustom);
    }
}
