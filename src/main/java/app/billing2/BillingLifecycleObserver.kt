/*
 * Refreshes subscription status whenever a billing gate activity starts. The result becomes stored
 * billing issue state, reminder alarms, purchase dates and analytics properties. A coroutine on
 * MainScope restores subscriptions through BillingManager and passes a successful result to
 * handleSubscription and the date savers. It then always broadcasts a local premium flag.
 * handleSubscription compares the stored issue state before and after its update to decide whether
 * to schedule or cancel BillingIssueReminder alarms.
 */
package app.billing2

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.common.util.DateUtils
import app.common.util.formatMonthOffset
import app.lifecycle.AppLifecycleCallbacks
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.BillingManager
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.SettingsManager
import com.velmerel.view.onboarding.OnboardingSplashActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import com.revenuecat.purchases.PeriodType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class BillingLifecycleObserver(
    private val app: Application
) : AppLifecycleCallbacks, DefaultLifecycleObserver {

    private val scope = MainScope()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    /**
     * A failed restore skips all stored updates but still broadcasts, with premium set to false.
     */
    override fun onActivityStarted(activity: Activity) {
        if (isBillingGateActivity(activity)) {
            scope.launch {
                var new = BillingManager.restoreSubscriptions("BillingLifecycle")

                if (new is PurchaseResult2.Success) {
                    val appPurchase = new.appPurchase
                    handleSubscription(appPurchase)
                    if (appPurchase is SubscriptionState.Active) saveActivePurchase(appPurchase)
                    else if (appPurchase is SubscriptionState.Expired) saveExpiredPurchase(appPurchase)
                }

                val intent = Intent("com.velmerel.billing.PREMIUM")
                intent.putExtra("premium", new.isPurchased())
                LocalBroadcastManager.getInstance(app).sendBroadcast(intent)
            }
        }
    }

    /**
     * The onboarding splash counts only on the first run; the quotes home activity counts every
     * time.
     */
    private fun isBillingGateActivity(activity: Activity): Boolean {
        return (SettingsManager.isFirstTimeApp() && activity is OnboardingSplashActivity) || activity is QuotesHomeActivity
    }

    /**
     * The issue state comes from the issue date and the stored premium flag. A date while premium
     * means grace period, a date without premium means account hold, and no date clears the state.
     */
    private fun handleSubscription(subscription: SubscriptionState) {
        // Capture current state as previous before overwriting
        val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val previousState = SettingsManager.getBillingIssueState()
        val issueDate = subscription.billingIssueDate()
        SettingsManager.setBillingIssue(issueDate?.let { dateFormat.format(it) })
        val newState = when {
            issueDate != null && SettingsManager.isPremium() -> BillingIssueType.GracePeriod.key
            issueDate != null && !SettingsManager.isPremium() -> BillingIssueType.AccountHold.key
            else -> null
        }
        SettingsManager.setBillingIssueState(newState)

        // Grace period end date only stored during grace period
        SettingsManager.setBillingGracePeriodEndDate(if (newState == BillingIssueType.GracePeriod.key && subscription is SubscriptionState.Active) {
            dateFormat.format(subscription.expiration)
        } else null)

        // Recovery detection
        if (previousState != null && newState == null && SettingsManager.isPremium()) {
            SettingsManager.setBillingRecoverySuccess(true)
            AnalyticsManager2.registerAction(
                "Billing Recovery - Recovered",
                mapOf("Billing Issue Type" to previousState),
            )
        }
        // Any current issue resets the recovery flag, so a recovery recorded earlier is cleared by
        // a later issue.
        if (newState != null) {
            SettingsManager.setBillingRecoverySuccess(false)
        }

        // Schedule/cancel billing issue reminders based on state transitions
        if (previousState == null && newState == BillingIssueType.GracePeriod.key) {
            BillingIssueReminder.scheduleGracePeriodReminders(app)
        } else if (previousState == null && newState == BillingIssueType.AccountHold.key) {
            BillingIssueReminder.scheduleAccountHoldReminder(app)
        } else if (previousState == BillingIssueType.GracePeriod.key && newState == BillingIssueType.AccountHold.key) {
            // Moving from grace period to account hold clears the grace reminders before setting
            // the hold one. Transitions not listed here, such as an unchanged state or hold back
            // to grace, leave the alarms as they are.
            BillingIssueReminder.cancelAllReminders(app)
            BillingIssueReminder.scheduleAccountHoldReminder(app)
        } else if (previousState != null && newState == null) {
            BillingIssueReminder.cancelAllReminders(app)
        }

        // Days left are tracked only for an active, non-cancelled, non-trial subscription. They
        // count from the renewal date, or from now when none is known, to the expiration.
        if (subscription is SubscriptionState.Active && !subscription.cancelled && subscription.periodType != PeriodType.TRIAL) {
            val from = subscription.renewalDate ?: Date()
            val daysDiff = DateUtils.daysBetween(from, subscription.expiration)
            // An existing stored record keeps its other fields and only gets the new day count.
            // Without one, a new record starting at Date(0) is created.
            val new = when (val it = SettingsManager.getRenewalDaysLeft()) {
                null -> {
                    RemainingSubscriptionState(Date(0), daysDiff)
                }
                else -> {
                    it.copy(daysLeft = daysDiff)
                }
            }

            SettingsManager.setRenewalDaysLeft(new)
            AnalyticsManager2.addSuperProperties("Subscription Days to Expire" to daysDiff )
        } else {
            // Any other state clears both the stored value and the analytics super property.
            SettingsManager.setRenewalDaysLeft(null)
            AnalyticsManager2.removeSuperProperties("Subscription Days to Expire" )
        }
    }

    /**
     * Every successful result except NoPurchase counts as purchased, so Expired and Unknown also
     * send premium true.
     */
    private fun PurchaseResult2.isPurchased() = when (this) {
        is PurchaseResult2.Success ->
            appPurchase !is SubscriptionState.NoPurchase
        is PurchaseResult2.Failure ->
            false
    }

    /**
     * For an expired subscription only the original purchase date is saved, formatted with the
     * date pattern of the current app language.
     */
    private fun saveExpiredPurchase(expired: SubscriptionState.Expired) {
        val format = LanguageManager.getDatePattern(SettingsManager.getLanguage())
        val expiredDate = expired.originalPurchaseDate.time
        val expiredDateFormatted = formatMonthOffset(expiredDate, format, 0)

        SettingsManager.setPremiumPurchasedDate(expiredDateFormatted)
    }

    /**
     * Saves both the expiration and the purchase date as display strings in the current language's
     * date pattern, each passed with an offset of 0.
     */
    private fun saveActivePurchase(activeSubscriptionState: SubscriptionState.Active) {
        val format = LanguageManager.getDatePattern(SettingsManager.getLanguage())
        val expireDate = activeSubscriptionState.expiration.time
        val purchaseDate = activeSubscriptionState.purchaseDate.time
        val expirationFormatted = formatMonthOffset(expireDate, format, 0)
        val purchaseFormatted = formatMonthOffset(purchaseDate, format,0)

        SettingsManager.setPremiumExpiresDate(expirationFormatted)
        SettingsManager.setPremiumPurchasedDate(purchaseFormatted)
    }
}
