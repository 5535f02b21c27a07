package com.velmerel.managers

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.billing2.BillingIssueType
import app.notifications.NotificationChannels
import com.velmerel.view.premium.BillingIssueActivity
import com.velmerel.view.premium.HtwPremiumActivity
import com.velmerel.view.premium.OptionsPremiumActivity
import com.velmerel.view.premium.SalePremiumActivity
import com.velmerel.view.premium.SpecialEventPremiumActivity
import com.velmerel.view.premium.WinbackPremiumActivity
import app.notification.NotificationFactory
import app.resources.AppDrawables
import app.resources.ResourceIds
import app.common.util.DateUtils

/**
 * Builds the intents for the premium screens. Which screen opens depends on the billing-issue
 * state and on the end dates from DateUtils.
 */
object PremiumActivityLauncher {

    fun getOptionsPremiumIntent(context: Context): Intent {
        return Intent(context, OptionsPremiumActivity::class.java)
    }

    fun getSalePremiumIntent(context: Context): Intent {
        return when {
            // Once the whitelist end date is reached, the sale entry point opens the special-event
            // screen instead of the regular sale screen.
            DateUtils.whitelistEndDateReached() -> Intent(context, SpecialEventPremiumActivity::class.java)
            else -> Intent(context, SalePremiumActivity::class.java)
        }
    }

    fun getPremiumIntent(context: Context, sku: String? = null): Intent {
        val billingIssue = SettingsManager.getBillingIssueState()
        // An account on hold always gets the billing-issue screen, whichever period is active.
        if (billingIssue == BillingIssueType.AccountHold.key) {
            return Intent(context, BillingIssueActivity::class.java).putExtra(
                "billing_issue_type",
                BillingIssueType.AccountHold.key
            )
        }
        return when {
            // Once the premium end date is reached, the default premium entry opens the
            // special-event screen.
            DateUtils.premiumEndDateReached() -> Intent(context, SpecialEventPremiumActivity::class.java)
            else -> Intent(context, HtwPremiumActivity::class.java)
        }
    }

    fun getWinbackPremiumIntent(context: Context): Intent {
        return Intent(context, WinbackPremiumActivity::class.java)
    }

    /**
     * Checks whether the current time falls within the winback offer window.
     */
    fun isWinbackActive(nowSeconds: Long = System.currentTimeMillis() / 1000): Boolean {
        val startDate = SettingsManager.getWhitelistStartDate()
        val endDate = SettingsManager.getWhitelistEndDate()
        // A start or end of zero or below, or an end before the start, means no window is set. The
        // offer is then off.
        if (startDate <= 0 || endDate <= 0 || endDate < startDate) return false
        // Both bounds are inclusive and in seconds. With start 100 and end 200, a time of 200 is
        // still active.
        return nowSeconds in startDate..endDate
    }

    /**
     * Notification that opens the home screen when tapped and dismisses itself on tap.
     */
    class PremiumNotificationProvider : NotificationFactory {
        override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
            val intent = IntentHelper.pendingOpenHome(context)
            val channelInfo = NotificationChannels.premiumChannel
            // The channel is created through the manager first, because the builder needs its id.
            val channelId = NotificationChannels.buildNotification(channelInfo, manager).id
            return NotificationCompat.Builder(context, channelId)
                .setContentTitle(
                    context.getString(
                        ResourceIds.premium_notification_title_redirection,
                        context.getString(ResourceIds.app_name)
                    )
                )
                .setContentText(context.getString(ResourceIds.premium_notification_subtitle))
                .setSmallIcon(AppDrawables.ic_notification)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(intent)
                .build()
        }
    }

}

/** The whitelist's end, in epoch seconds as the whitelist check stores it, has passed; false while none is set. */
fun DateUtils.whitelistEndDateReached(): Boolean {
    val end = SettingsManager.getWhitelistEndDate()
    return end > 0L && System.currentTimeMillis() / 1_000L > end
}

/** The premium's expiry, stored by billing in the language's date pattern, has passed; false while none is stored. */
fun DateUtils.premiumEndDateReached(): Boolean {
    val pattern = LanguageManager.getDatePattern(SettingsManager.getLanguage())
    val end = parseDate(SettingsManager.getPremiumExpiresDate().ifEmpty { null }, pattern) ?: return false
    return now().after(end)
}
