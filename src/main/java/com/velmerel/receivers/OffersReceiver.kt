/*
 * Handles the sale-offer alarm, which applies only to non-premium users with no billing issue
 * state. If a sale paywall was seen in the app within the last 24 hours, the push is deferred by
 * scheduling it again. Otherwise the push goes out at most once per 24 hours, as tracked by the
 * stored last-shown date.
 */
package com.velmerel.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import interruption.InterruptionHistory
import app.notifications.NotificationHelper
import app.notification.SpecialEventNotification as SaleOfferNotification
import app.schedule.SaleReminderScheduler
import app.util.Logger2
import java.util.Date
import java.util.concurrent.TimeUnit

class OffersReceiver : BroadcastReceiver()  {

    override fun onReceive(context: Context, intent: Intent) {
        Logger2.log("OffersReceiver", "onReceive Offer Notification")
        // Other actions are logged above and otherwise ignored.
        if (intent.action == "com.velmerel.OffersReceiver.SHOW_NOTIFICATION") {
            handleOfferAlarm(context)
        }
    }

    private fun handleOfferAlarm(context: Context) {
        if (!SettingsManager.isPremium() && SettingsManager.getBillingIssueState() == null) {
            val now = System.currentTimeMillis()
            val lastSalePaywallShownAt = InterruptionHistory.getLastShownTimestamp("normalSaleOffer")
            // Because of abs, a timestamp up to 24 hours in the future also defers. For example, a
            // paywall shown 3 hours ago defers and one shown 30 hours ago does not. A stored value
            // of 0 or less counts as never shown.
            if (
                lastSalePaywallShownAt > 0 &&
                kotlin.math.abs(now - lastSalePaywallShownAt) < TimeUnit.HOURS.toMillis(24)
            ) {
                Logger2.log("OffersReceiver", "Sale push deferred: in-app sale paywall seen <24h ago")
                SaleReminderScheduler.scheduleSaleReminder(context)
                return
            }

            val lastSale = SettingsManager.getLastSaleReminderShowed()
            if (lastSale == null || ((now - lastSale.time) >= TimeUnit.HOURS.toMillis(24))) {
                showSaleNotification(context)
            }
        }
    }

    private fun showSaleNotification(context: Context) {
        // The last-shown date is written before the visibility check, so a push blocked by
        // disabled notifications or a foreground app still starts a new 24-hour wait.
        SettingsManager.setLastSaleReminderShowed(Date())
        val lNotManager = NotificationManagerCompat.from(context)
        if (AlarmReceiver.canShowNotifications(context)) {
            if ("SaleOffer".isNotEmpty()) {
                AnalyticsManager.trackEventWithPair("App Notifications - Showed", "type" to "SaleOffer")
            }
            lNotManager.notify(
                NotificationHelper.createNotificationId(),
                SaleOfferNotification()
                    .createNotification(context, lNotManager)
            )
        }
    }

}
