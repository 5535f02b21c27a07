/*
 * Shows the user's premium status and sends them on to store settings, a cancellation flow or the
 * premium screen. Each onResume asks BillingManager for purchases through billingListener. A
 * purchased result is drawn by one of three render methods, picked by the SubscriptionState type,
 * while a not-purchased result only shows an error toast. All rendering works on the one lazily
 * inflated binding and switches views on with showAll and off with hideAll. Buttons are wired once
 * in onCreate, and the premium screen is started through resultLauncher, whose OK result brings
 * the user back to the home screen.
 */
package com.velmerel.view.menu.subscription

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.base.BaseActivity
import com.velmerel.billing.PurchaseUpdate
import com.velmerel.billing.SubscriptionState
import com.velmerel.managers.BillingManager
import com.velmerel.motivation.R
import com.velmerel.utils.applyBoldSpan
import com.velmerel.utils.applyRedSpan
import com.velmerel.utils.hideAll
import com.velmerel.utils.showAll
import com.velmerel.view.quotes.QuotesHomeActivity
import com.revenuecat.purchases.PeriodType
import app.util.DateFormatter
import app.common.util.DateUtils
import app.util.IntentExtras
import jg.handleBackButton
import jg.handleSystemBack
import jg.showToast
import jg.startForResult
import mf.PurchaseListener
import databinding.ActivityManageSubscriptionBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import zf.DialogHelper
import zf.HistoryIntents
import zf.LanguageUtils
import zf.SubscriptionHelper

class ManageSubscriptionActivity : BaseActivity() {

    /**
     * First read by setContentView in onCreate, which inflates it; every later use of binding
     * reuses that instance.
     */
    private val binding by lazy {
        ActivityManageSubscriptionBinding.inflate(layoutInflater)
    }

    /**
     * Registered as a property initializer so it exists before the activity is started, which the
     * Activity Result API requires; only RESULT_OK leads to the home screen, and any other code
     * leaves this screen open.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = Intent(this, QuotesHomeActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP reuses an existing home activity and removes the
                // activities above it, this one included, instead of stacking a new home screen.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            startActivity(intent)
        }
    }

    /**
     * Receives the outcome of checkSubscription; both PurchaseUpdate cases are handled, so the
     * when has no else.
     */
    private val billingListener = object : PurchaseListener {
        override fun onPurchaseUpdate(update: PurchaseUpdate) {
            when (update) {
                is PurchaseUpdate.Purchased -> handleBillingState(update.state)
                is PurchaseUpdate.NotPurchased -> {
                    showToast(getString(R.string.store_manager_error_restoring_subscription), 0)
                }
            }
        }
    }

    private fun checkSubscription() {
        // Runs on every onResume, so coming back from the store's subscription settings reads the
        // purchases again and redraws the screen.
        BillingManager.connectAndGetPurchases2(this, false, billingListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        checkSubscription()
    }

    /**
     * ActiveSubscription and Lifetime each get their own layout; any other SubscriptionState falls
     * through to the not-subscribed layout.
     */
    private fun handleBillingState(state: SubscriptionState) {
        with(binding) {
            when (state) {
                is SubscriptionState.ActiveSubscription -> renderSubscription(state)
                is SubscriptionState.Lifetime -> renderLifetime(state)
                else -> renderNotSubscribed()
            }
        }
    }

    /**
     * A lifetime purchase has no end date, so only the purchase date is shown and the end-date row
     * and its divider line are hidden.
     */
    private fun renderLifetime(state: SubscriptionState.Lifetime) {
        with(binding) {
            val locale = LanguageUtils.localeFor(AppSettings.getLanguage())
            txtDate.text = DateUtils.formatDate(state.purchaseDate, locale)

            val footerText = SpannableString(getString(R.string.subscriptions_footer_lifetime_text))
            val refundLabel = getString(R.string.subscriptions_footer_refund_button)

            footerText.applyBoldSpan(refundLabel)

            SpannableStringBuilder().append(footerText)
            txtExtraInformation.text = footerText
            txtTitle.text = getString(R.string.app_name) + " " + getString(R.string.subscriptions_state_title_lifetime)
            showAll(linearProduct, linearStartDate, txtExtraInformation)
            hideAll(linearEndDate, viewLineDates)
        }
    }


    private fun renderNotSubscribed() {
        with(binding) {
            txtSubtitle.text = getString(R.string.subscriptions_never_subscribed_text)
            // The footer string takes the app name as its format argument.
            txtNoSubscription.text = getString(R.string.subscriptions_footer_notsubscribed_text, getString(R.string.app_name))

            showAll(
                txtNoSubscription,
                btnGoPremium
            )
        }
    }

    private fun renderSubscription(state: SubscriptionState.ActiveSubscription) {
        with(binding) {
            showAll(
                linearProduct,
                linearStartDate,
                linearEndDate,
                viewLineDates
            )
            // Start and end dates are formatted in the locale derived from the language stored in
            // AppSettings.
            val locale = LanguageUtils.localeFor(AppSettings.getLanguage())
            val started = DateFormatter.format(state.startDate.time, locale, 0)
            val expires = DateFormatter.format(state.endDate.time, locale, 0)

            // The plan counts as annual if productIds holds either the current or the older annual
            // id; anything else, an empty list included, is titled monthly.
            val isAnnual = state.productIds.contains(getString(R.string.premium_annual)) || state.productIds.contains(
                getString(
                    R.string.premium_annual_old_id
                )
            )
            txtTitle.text = getString(R.string.app_name) + " " + getString(
                if (isAnnual) R.string.subscriptions_state_title_yearly
                else R.string.subscriptions_state_title_monthly
            )
            // txtDate holds the expiry date, while txtNextDate, set in each branch below, holds
            // the start date.
            txtDate.text = expires

            when {
                // The trial check comes first, so a trial on a monthly plan gets the trial footer
                // and the Manage button instead of the Cancel button.
                state.periodType == PeriodType.TRIAL -> {
                    txtExtraInformation.text = getString(R.string.subscriptions_footer_trial_text)
                    txtNextDate.text = started
                    showAll(btnManage)
                }

                // Only this branch shows btnCancelSubscription, which opens the cancellation
                // dialog; the other two branches show btnManage, which goes straight to store
                // settings.
                state.isMonthly -> {
                    val footerText = SpannableString(getString(R.string.subscriptions_footer_monthly_text))
                    val refundLabel = getString(R.string.subscriptions_footer_refund_button)
                    footerText.applyBoldSpan(refundLabel)
                    SpannableStringBuilder().append(footerText)
                    txtExtraInformation.text = footerText

                    txtNextDate.text = started
                    showAll(btnCancelSubscription)
                }

                else -> {
                    // Subscriptions that are neither a trial nor monthly get the cancelled footer,
                    // with its highlight phrase coloured red.
                    val footerText = SpannableString(getString(R.string.subscriptions_footer_cancelled_text))
                    val refundLabel = getString(R.string.subscriptions_footer_cancelled_highlight)
                    footerText.applyRedSpan(refundLabel)
                    SpannableStringBuilder().append(footerText)
                    txtExtraInformation.text = footerText
                    txtNextDate.text = started
                    showAll(btnManage)
                }
            }
            // Placed after the when because every branch has set txtExtraInformation by this
            // point.
            showAll(txtExtraInformation)
        }
    }


    private fun setupListeners() {
        with(binding) {
            // System back and the on-screen back button both end in exitActivity, each after its
            // own helper call.
            onBackPressedDispatcher.addCallback {
                handleSystemBack()
                exitActivity()
            }
            btnBack.setOnClickListener(::onBackClick)
            btnManage.setOnClickListener(::onManageClick)
            btnCancelSubscription.setOnClickListener(::onCancelClick)
            btnGoPremium.setOnClickListener(::onPremiumClick)
        }
    }

    private fun onBackClick(view: View) {
        handleBackButton()
        exitActivity()
    }

    private fun onManageClick(view: View) {
        Analytics.logEvent("Manage Premium - Manage")
        SubscriptionHelper.openSubscriptionSettings(this)
    }

    private fun onCancelClick(view: View) {
        Analytics.logEvent("Manage Premium - Cancel")
        // The positive "keep" button only logs an event; the negative "cancel" button carries the
        // cancellation on, and onShown and onCancelled only log.
        DialogHelper.showAlert(
            context = this,
            iconRes = R.drawable.ic_alert,
            title = getString(R.string.premium_sale_dismiss_alert_title),
            message = getString(R.string.premium_expiration_alert_message),
            positive = getString(R.string.keep_subscription) to {
                Analytics.logEvent("Cancel Subscription Alert - Keep Subscription Button Tapped")
            },
            negative = getString(R.string.cancel_subscription) to {
                Analytics.logEvent("Cancel Subscription Alert - Cancel Subscription Button Tapped")
                // When hasMotivationSubscription is true, the user moves to the cancellation
                // reasons screen and this screen closes; otherwise store subscription settings
                // open and this screen stays underneath.
                if (hasMotivationSubscription()) {
                    startActivity(Intent(this, CancelSubscriptionReasonsActivity::class.java))
                    closeScreen()
                } else {
                    SubscriptionHelper.openSubscriptionSettings(this)
                }
            },
            onShown = {
                Analytics.logEvent("Cancel Subscription Alert - Viewed")
            },
            onCancelled = {
                Analytics.logEvent("Cancel Subscription Alert - Close Button Tapped")
            }
        )
    }

    private fun onPremiumClick(view: View) {
        Analytics.logEvent("Manage Premium - Premium")
        val intent = HistoryIntents.premiumIntent(this).apply {
            // Tags the premium screen with the source "Button" so it can tell where it was opened
            // from.
            putExtra(IntentExtras.SOURCE, "Button")
        }
        // Started through resultLauncher so that an OK result from the premium screen sends the
        // user home.
        resultLauncher.startForResult(this@ManageSubscriptionActivity, intent)
    }

    private fun hasMotivationSubscription(): Boolean {
        // Returns true only when LanguageUtils reports the app's current language as supported,
        // since the literal "motivation" is always in the list.
        return "motivation" in listOf(
            "motivation",
            "iam"
        ) && LanguageUtils.isSupportedLanguage(AppSettings.getLanguage())
    }


}
