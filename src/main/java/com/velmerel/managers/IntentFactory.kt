/*
 * Chooses which premium or paywall screen an Intent should open, based on billing state and date
 * checks from SettingsManager, DateUtils and WinbackManager. It also computes a sale discount
 * percentage from two stored prices and checks whether the current time falls in the offer window.
 * PremiumNotificationFactory is a NotificationFactory that builds the premium promotion
 * notification on a channel from NotificationChannels, with a pending intent to the premium
 * screen from PendingIntentFactory.
 */
package com.velmerel.managers

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.res.R
import app.common.util.DateUtils
import billing.BillingHoldType
import app.notifications.NotificationChannels
import com.velmerel.view.premium.BillingIssueActivity
import com.velmerel.view.premium.HtwPremiumActivity
import com.velmerel.view.premium.OptionsPremiumActivity
import com.velmerel.view.premium.SalePremiumActivity
import com.velmerel.view.premium.SpecialEventPremiumActivity
import com.velmerel.view.premium.WinbackPremiumActivity
import com.velmerel.view.topics.TopicsActivity
import app.notification.NotificationFactory
import kotlin.math.roundToInt

object IntentFactory {


    // region SalePremiumIntent

    fun getSalePremiumIntent(context: Context): Intent {
        // Once the whitelist end date is reached, the sale screen gives way to the special-event
        // screen.
        return if (DateUtils.whitelistEndDateReached()) {
            Intent(context, SpecialEventPremiumActivity::class.java)
        } else {
            Intent(context, SalePremiumActivity::class.java)
        }
    }

    fun getDiscountPercent(context: Context): Int? {
        // A price that is missing or not numeric becomes null, and the result is then null.
        val fullPrice = ProductPreferences.getMicroText(context.getString(R.string.product_id_monthly_full)).toDoubleOrNull()
        val salePrice = ProductPreferences.getMicroText(context.getString(R.string.product_id_monthly_sale)).toDoubleOrNull()
        return calculateDiscountPercent(fullPrice, salePrice)
    }

    /**
     * Times are epoch seconds. An unset (zero or negative) bound, or an end before the start,
     * means no window. For example, start 100 and end 200 give true at 150 and at both bounds.
     */
    fun isInOfferWindow(nowEpochSeconds: Long = System.currentTimeMillis() / 1_000L): Boolean {
        val start = SettingsManager.getWhitelistStartDate()
        val end = SettingsManager.getWhitelistEndDate()
        if (start <= 0L || end <= 0L || end < start) {
            return false
        }

        return nowEpochSeconds in start..end
    }

    /**
     * Returns null unless both prices are positive and the sale price is strictly below the full
     * price. For example, 9.99 and 4.99 give (1 − 0.4995) × 100 = 50.05, which rounds to 50.
     */
    fun calculateDiscountPercent(fullPrice: Double?, salePrice: Double?): Int? {
        if (fullPrice == null || salePrice == null || fullPrice <= 0.0 || salePrice <= 0.0 || salePrice >= fullPrice) {
            return null
        }

        val discount = (1.0 - (salePrice / fullPrice)) * 100.0
        return discount.roundToInt()
    }

    // endregion

    // region PremiumIntent

    fun getPremiumIntent(context: Context, type: String? = null): Intent {
        // An account hold takes priority over the date check, so the billing-issue screen wins
        // even after the premium end date.
        return if (SettingsManager.getBillingIssueState() == BillingHoldType.AccountHold.key) {
            Intent(context, BillingIssueActivity::class.java)
                .putExtra("billing_issue_type", BillingHoldType.AccountHold.key)
        } else if (DateUtils.premiumEndDateReached()) {
            Intent(context, SpecialEventPremiumActivity::class.java)
        } else {
            Intent(context, HtwPremiumActivity::class.java)
        }
    }

    // endregion

    // region OptionsPremiumIntent

    fun getOptionsPremiumIntent(context: Context): Intent {
        return Intent(context, OptionsPremiumActivity::class.java)
    }

    // endregion

    // region WinbackPremiumIntent

    fun getWinbackPremiumIntent(context: Context): Intent {
        // After the winback offer window (the whitelist dates) has ended, the special-event screen is shown instead.
        return if (DateUtils.whitelistEndDateReached()) {
            Intent(context, SpecialEventPremiumActivity::class.java)
        } else {
            Intent(context, WinbackPremiumActivity::class.java)
        }
    }

    // endregion

    class PremiumNotificationFactory : NotificationFactory {
        override fun createNotification(
            context: Context,
            manager: NotificationManagerCompat,
        ): Notification {
            // The channel is obtained through NotificationChannels with the given manager
            // before the notification is built on it.
            val pendingIntent = PendingIntentFactory.createPendingIntent(context, IntentFactory.getPremiumIntent(context))
            val builder = NotificationChannels.buildNotification(NotificationChannels.premiumChannel, manager)
            return NotificationCompat.Builder(context, builder.id)
                .setContentTitle(context.getString(R.string.gen_notification_premium_title, context.getString(R.string.app_name)))
                .setContentText(context.getString(R.string.gen_notification_premium_content))
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .build()
        }
    }

    /** The topics screen, where the user picks the categories. */
    fun categoryScreen(context: Context): Intent = Intent(context, TopicsActivity::class.java)
}
