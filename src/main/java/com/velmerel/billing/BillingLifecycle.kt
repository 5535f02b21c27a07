/*
 * Refreshes purchase state when certain activities start, and publishes the outcome. When
 * shouldSyncBilling matches, onActivityStarted hands the shared listener to BillingManager, along
 * with the process lifecycle owner and the billing config. For purchased results, the listener
 * stores the expiry date text and a days-left ExpiryInfo in AppSettings. For every result, it
 * records that purchases were checked and sends a local broadcast saying whether the result counts
 * as premium. Of all the lifecycle callbacks, only onActivityStarted does any work.
 */
package com.velmerel.billing

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velmerel.managers.BillingManager
import com.velmerel.view.onboarding.OnboardingSplashActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import com.revenuecat.purchases.PeriodType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import jg.daysUntil
import mf.ExpiryInfo
import mf.PurchaseListener
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import zf.BillingSettings

class BillingLifecycle(
    private val app: Application
) : DefaultLifecycleObserver,
    Application.ActivityLifecycleCallbacks {

    companion object

    /**
     * One instance is reused for every sync. Each result is marked as checked in BillingSettings
     * before any state is written.
     */
    private val listener = object : PurchaseListener {
        override fun onResult(result: PurchaseUpdate) {
            BillingSettings.onPurchasesChecked()
            when (result) {
                is PurchaseUpdate.Purchased -> updateSubscriptionState(result.state())
                is PurchaseUpdate.NotPurchased -> {}
                else -> {}
            }
            // The broadcast goes out for every result type, including NotPurchased, so receivers
            // always get a premium flag, true or false.
            Intent("com.velmerel.billing.PREMIUM").apply {
                putExtra("premium", isPremiumPurchase(result))
                LocalBroadcastManager.getInstance(app).sendBroadcast(this)
            }
        }
    }

    private fun updateSubscriptionState(state: SubscriptionState) {
        // The date text is stored day first, then month, then four-digit year. If
        // SubscriptionDates returns no expiry date, null is stored.
        val formatter = SimpleDateFormat("dd-MM-yyyy", Locale.US)

        val dateText = SubscriptionDates.getExpiryDate(state)?.let { formatter.format(it) }
        AppSettings.setExpiryDateText(dateText)

        // Only a paid, unexpired, non-trial active subscription keeps days-left data. Any other
        // state clears it in the lines after this block.
        if (state is SubscriptionState.ActiveSubscription
            && !state.isExpired()
            && state.periodType() != PeriodType.TRIAL
        ) {
            // If the expiration date is null, the current time is used as the starting point.
            val leftDays = (state.expirationDate() ?: Date()).daysUntil(state.renewalDuration())
            val currentInfo = AppSettings.getExpiryInfo()

            // Copying keeps the other fields of the stored ExpiryInfo and replaces only the days.
            // With nothing stored yet, a new one is built on the epoch date.
            val info = currentInfo?.copy(days = leftDays) ?: ExpiryInfo(
                Date(0),
                leftDays
            )

            AppSettings.setExpiryInfo(info)
            Analytics.addOnceProperties("Subscription Days to Expire" to leftDays)
            return
        }

        AppSettings.setExpiryInfo(null)
        Analytics.unsetUserProperties("Subscription Days to Expire")
    }

    /**
     * Anything other than Purchased is false. A purchased TrialSubscription is also false.
     */
    private fun isPremiumPurchase(result: PurchaseUpdate): Boolean {
        val purchased = result as? PurchaseUpdate.Purchased ?: return false
        return purchased.state() !is SubscriptionState.TrialSubscription
    }

    private fun shouldSyncBilling(activity: Activity): Boolean {
        // The conditions are lambdas, so any() stops at the first true one. A QuotesHomeActivity
        // always triggers a sync, while OnboardingSplashActivity does so only for an already
        // premium user.
        val conditions: List<() -> Boolean> = listOf(
            { AppSettings.isPremium() && activity is OnboardingSplashActivity },
            { activity is QuotesHomeActivity },
        )

        return conditions.any { it() }
    }

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {}

    override fun onStop(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        if (shouldSyncBilling(activity)) {
            // The process lifecycle owner is passed rather than the started activity.
            BillingManager.connectAndGetPurchases2(
                ProcessLifecycleOwner.get(),
                BillingSettings.getBillingConfig(),
                listener
            )
        }
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
