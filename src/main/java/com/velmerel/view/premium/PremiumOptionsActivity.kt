/*
 * Lets the user pick a lifetime, annual or monthly premium plan and buy it, restore an earlier
 * purchase, or leave. onCreate reads the launch extras, counts and logs the view, registers the
 * purchase listener and then loads products, whose callback and onResume both refill the price
 * labels. Clicking a plan stores its product id in selectedProduct, which the continue button
 * hands to BillingManager.purchaseSku. A successful purchase or a non-trial restore ends the
 * activity with RESULT_OK. When opened with the expiration extra, back and close show a
 * reset-confirmation dialog instead of finishing.
 */
package com.velmerel.view.premium

import app.common.util.logScreenEvent
import app.common.util.logScreenAction
import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.addCallback

import app.base.BaseActivity

import com.velmerel.billing.PurchaseUpdate
import com.velmerel.billing.SubscriptionState
import com.velmerel.managers.BillingManager
import com.velmerel.motivation.R

import databinding.ActivityPremiumOptionsBinding

import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import helpers.DialogHelper
import helpers.PaymentProvider
import helpers.PriceFormatter
import helpers.PurchaseEvent
import helpers.SubscriptionHelper

import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.ArrayList

import purchase.ProductsCallback
import purchase.Purchase
import purchase.PurchaseCallback2
import purchase.PurchaseListener
import purchase.PurchaseResult

import util.ActivityExitHelper
import app.util.IntentExtras
import util.KeyboardUtils

@SuppressLint("SetTextI18n")
class PremiumOptionsActivity : BaseActivity() {

    /**
     * Inflated lazily on first access, which is the setContentView call in onCreate, so every
     * later use sees the same views.
     */
    private val binding by lazy { ActivityPremiumOptionsBinding.inflate(layoutInflater) }

    /**
     * Set to the annual id in onCreate before any listener is attached, so a click can never read
     * it uninitialized.
     */
    private lateinit var selectedProduct: String

    /**
     * Held only while a restore runs, so the restore result handler can dismiss it.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Launch attribution values; they stay null when the matching extra is absent and are passed
     * unchanged to analytics and to the purchase event.
     */
    private var source: String? = null
    private var campaign: String? = null
    private var placement: String? = null
    private var offerId: String? = null
    /**
     * When true, back and close open the reset dialog instead of returning a result.
     */
    private var fromExpiration = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(binding.root)
        if (intent.hasExtra(IntentExtras.EXTRA_SOURCE)) {
            source = intent.getStringExtra(IntentExtras.EXTRA_SOURCE)
        }
        if (intent.hasExtra(IntentExtras.EXTRA_CAMPAIGN)) {
            campaign = intent.getStringExtra(IntentExtras.EXTRA_CAMPAIGN)
        }
        if (intent.hasExtra(IntentExtras.EXTRA_PLACEMENT)) {
            placement = intent.getStringExtra(IntentExtras.EXTRA_PLACEMENT)
        }
        if (intent.hasExtra(IntentExtras.EXTRA_OFFER_ID)) {
            offerId = intent.getStringExtra(IntentExtras.EXTRA_OFFER_ID)
        }
        if (intent.hasExtra(IntentExtras.EXTRA_FROM_EXPIRATION)) {
            fromExpiration = intent.getBooleanExtra(IntentExtras.EXTRA_FROM_EXPIRATION, false)
        }
        // Incremented on each onCreate, so a recreated activity counts again.
        AppSettings.setPremiumScreenCount(AppSettings.getPremiumScreenCount() + 1)
        Analytics.trackOriginEvent(
            "Premium View",
            source,
            placement,
            campaign,
            offerId,
            null
        )

        // Annual is the default product, which matches the annual option checked by the products
        // callback.
        selectedProduct = getString(R.string.premium_annual)
        // Listeners are attached before billing starts, so a callback that arrives early finds the
        // views already wired.
        setupListeners()
        setupBilling()

        if (fromExpiration) {
            // The annual option starts unchecked here, but a later products callback calls
            // updatePriceLabels(true), which checks it again.
            binding.optionAnnual.setChecked(false)
            showExpiredDialog()
        }
    }

    /**
     * Refreshes labels from whatever prices are already known without changing the selection; only
     * the products callback preselects.
     */
    override fun onResume() {
        super.onResume()
        updatePriceLabels(false)
    }

    /**
     * Runs after fetchAvailableProducts; passing true also checks the annual option and its badge
     * once prices exist.
     */
    @SuppressLint("SetTextI18n")
    private val restoreCallback = object : ProductsCallback {
        override fun onProductsLoaded(products: ArrayList<*>) {
            updatePriceLabels(true)
        }
    }

    /**
     * Handles the outcome of a restore started by onRestoreClicked; the progress dialog is
     * dismissed in the purchased and not-purchased branches.
     */
    private val restoreResultCallback = object : PurchaseListener {
        override fun onResult(purchaseUpdate: PurchaseUpdate) {
            when (purchaseUpdate) {
                is PurchaseUpdate.Purchased -> {
                    // A restored trial is treated like a failed restore: an error toast, and the
                    // screen stays open.
                    if (purchaseUpdate.state is SubscriptionState.TrialSubscription) {
                        ActivityExitHelper.showToast(
                            this@PremiumOptionsActivity,
                            getString(R.string.store_manager_error_restoring_subscription),
                            0
                        )
                        if (progressDialog != null)
                            progressDialog!!.dismiss()
                    } else {
                        Analytics.logEvent("Purchase Premium Restored")
                        ActivityExitHelper.showToast(
                            this@PremiumOptionsActivity,
                            getString(R.string.premium_restored),
                            0
                        )
                        if (progressDialog != null)
                            progressDialog!!.dismiss()
                        // The caller receives RESULT_OK only after a restore that is not a trial.
                        setResult(RESULT_OK, Intent())
                        finish()
                    }
                }
                is PurchaseUpdate.NotPurchased -> {
                    ActivityExitHelper.showToast(
                        this@PremiumOptionsActivity,
                        getString(R.string.store_manager_error_restoring_subscription),
                        0
                    )
                    if (progressDialog != null)
                        progressDialog!!.dismiss()
                }
                else -> {}
            }
        }

    }

    /**
     * Registered in setupBilling, so purchases started by the continue button report back here.
     */
    private val purchaseCallback = object : PurchaseCallback2 {
        override fun onPurchaseResult(result: PurchaseResult) {
            when (result) {
                is PurchaseResult.Success -> {
                    // Each purchase in the result calls showPurchaseSuccess, which finishes the
                    // activity with RESULT_OK.
                    result.purchases.forEach { showPurchaseSuccess(it) }
                }
                is PurchaseResult.Error -> {
                    // The error event name tells RevenueCat failures apart; any other provider is
                    // logged as a Google Play failure.
                    val eventName = when (result.provider) {
                        PaymentProvider.RevenueCat -> "Error RevenueCat purchase product"
                        else -> "Error Google Play purchase product"
                    }
                    Analytics.logError(
                        eventName,
                        result.message,
                        PremiumOptionsActivity::class.java.simpleName,
                        emptyMap()
                    )
                }
                else -> {}
            }
        }
    }

    private fun showPurchaseSuccess(purchase: Purchase) {
        ActivityExitHelper.showMessage(
            this@PremiumOptionsActivity,
            getString(R.string.premium_purchased),
            0
        )
        setResult(RESULT_OK, Intent())
        finish()
    }

    /**
     * The listener is registered before products are fetched, so purchase results can be delivered
     * from the start.
     */
    private fun setupBilling() {
        BillingManager.registerPurchaserListener(this, purchaseCallback)
        BillingManager.fetchAvailableProducts(this, restoreCallback)
    }

    private fun onCloseRequested() {
        if (fromExpiration) {
            showExpirationDialog()
        } else {
            // Closing still returns RESULT_OK when premium is already active, for example after a
            // restore finished elsewhere.
            setResult(if (AppSettings.isPremium()) RESULT_OK else RESULT_CANCELED, Intent())
            finish()
        }
    }

    private fun setupListeners() = with(binding) {
        buttonContinue.setOnClickListener { onPurchaseClicked(it) }
        // Back presses go through the same close path as the close button, after logging the
        // screen event.
        onBackPressedDispatcher.addCallback {
            this@PremiumOptionsActivity.logScreenEvent()
            onCloseRequested()
        }
        buttonClose.setOnClickListener { onSkipClicked(it) }
        textTerms.setOnClickListener { openTerms(it) }
        textPrivacy.setOnClickListener { openPrivacy(it) }
        textRestore.setOnClickListener { onRestoreClicked(it) }
        optionLifetime.setOnClickListener { selectLifetimePlan(it) }
        optionAnnual.setOnClickListener { selectAnnualPlan(it) }
        optionMonthly.setOnClickListener { selectMonthlyPlan(it) }
    }

    /**
     * Buys whichever product was last selected, tagged with the launch attribution and a fixed
     * trigger label.
     */
    private fun onPurchaseClicked(view: View) {
        BillingManager.purchaseSku(
            sku = selectedProduct,
            activity = this,
            purchaseEvent = PurchaseEvent(
                launchScreen = source,
                launchTrigger = "Premium Screen - Other Options",
                campaign = campaign,
                placement = placement,
                promotionalOfferId = offerId
            )
        )
    }

    private fun onSkipClicked(view: View) {
        this@PremiumOptionsActivity.logScreenAction()
        onCloseRequested()
    }

    private fun openTerms(view: View) {
        Analytics.logEvent("Settings - Terms Touched")
        val url = getString(R.string.terms_and_conditions_url)
        SubscriptionHelper.openUrl(this, url)
    }

    private fun openPrivacy(view: View) {
        val url = getString(R.string.privacy_policy_url)
        SubscriptionHelper.openUrl(this, url)
    }

    private fun onRestoreClicked(view: View) {
        Analytics.logEvent("Restore Touched")
        // The dialog is created with false as its third argument and stays up until
        // restoreResultCallback dismisses it.
        progressDialog = KeyboardUtils.showProgressDialog(
            this,
            getString(R.string.restoring),
            false
        )
        // Results arrive in restoreResultCallback, not in purchaseCallback.
        BillingManager.connectAndGetPurchases2(this, true, restoreResultCallback)
    }

    /**
     * Each plan selector sets the product id, checks one option and unchecks the other two, so
     * exactly one option shows as selected.
     */
    private fun selectLifetimePlan(view: View) = with(binding) {
        selectedProduct = getString(R.string.premium_lifetime)
        optionLifetime.setChecked(true)
        optionAnnual.setChecked(false)
        optionMonthly.setChecked(false)
        textBadge.setSelected(false)
        buttonContinue.setText(R.string.onboarding_page_tags_continue_button_title)
    }

    /**
     * The badge is selected only for the annual plan.
     */
    private fun selectAnnualPlan(view: View) = with(binding) {
        selectedProduct = getString(R.string.premium_annual)
        optionLifetime.setChecked(false)
        optionAnnual.setChecked(true)
        optionMonthly.setChecked(false)
        textBadge.setSelected(true)
        // The button reads start trial only when the annual product reports trial days other than
        // 0.
        val trialDays = PriceFormatter.getTrialDays(getString(R.string.premium_annual))
        if (trialDays == 0)
            buttonContinue.setText(getResources().getString(R.string.onboarding_page_tags_continue_button_title))
        else
            buttonContinue.setText(R.string.start_trial)
    }

    private fun selectMonthlyPlan(view: View) = with(binding) {
        selectedProduct = getString(R.string.premium_monthly)
        optionLifetime.setChecked(false)
        optionAnnual.setChecked(false)
        optionMonthly.setChecked(true)
        textBadge.setSelected(false)
        buttonContinue.setText(R.string.onboarding_page_tags_continue_button_title)
    }

    @SuppressLint("SetTextI18n", "RestrictedApi")
    private fun updatePriceLabels(select: Boolean) = with(binding) {
        val monthlyPrice = PriceFormatter.getPrice(getString(R.string.premium_lifetime))
        val yearlyPrice = PriceFormatter.getPrice(getString(R.string.premium_monthly))
        val lifetimePrice = PriceFormatter.getPrice(getString(R.string.premium_annual))

        // Only the products callback passes true; onResume passes false so a user's later choice
        // is not overridden.
        if (select) {
            optionAnnual.setChecked(true)
            textBadge.setSelected(true)
        }

        // With no trial the badge shows the most-popular text; otherwise it shows the number of
        // trial days.
        val trialDays = PriceFormatter.getTrialDays(getString(R.string.premium_annual))
        if (trialDays == 0) {
            textBadge.setText(getResources().getString(R.string.premium_subscription_most_popular))
            buttonContinue.setText(getResources().getString(R.string.onboarding_page_tags_continue_button_title))
        } else {
            textBadge.setText(getResources().getString(R.string.trial_days, trialDays))
        }

        if (monthlyPrice.isNotEmpty()) {
            textLifetimePrice.setText(PriceFormatter.getPrice(getString(R.string.premium_lifetime)))
        }
        if (yearlyPrice.isNotEmpty()) {
            textMonthlyPrice.setText(PriceFormatter.getPrice(getString(R.string.premium_monthly)))
        }
        if (lifetimePrice.isNotEmpty()) {
            // The annual price text is shown with an asterisk appended.
            textAnnualPrice.text = "$lifetimePrice*"
            // The per-month description is written only when the annual product has a micros
            // value.
            if (!PriceFormatter.getPriceMicros(getString(R.string.premium_annual)).equals("", ignoreCase = true)) {
                // annual price in micros spread over twelve months
                val pricePerMonth = PriceFormatter.getPriceMicros(getString(R.string.premium_annual)).toFloat() / 12000000
                // RoundingMode.DOWN truncates, so 59990000 micros gives 4.999166 per month and is
                // shown as 4.99, never rounded up.
                val f = DecimalFormat("0.00")
                f.roundingMode = RoundingMode.DOWN
                val perMonthString = f.format(pricePerMonth.toDouble())
                // For a price text of $59.99, this step drops the dot to give $5999, and the next
                // step keeps only the digits, 5999.
                val clearFormattedPrice = lifetimePrice.replace("[-+.^:,]".toRegex(), "")
                val clearCurrencySymbol = clearFormattedPrice.replace("[^\\d.]".toRegex(), "")
                // Punctuation is stripped from the price before it is placed in the title, so the
                // title contains the same 5999 digit run found above.
                val clearYearTitle = getString(R.string.onboarding_trial_6, lifetimePrice.replace("\\p{P}".toRegex(), ""))
                // The digit run is then used as a regex and replaced with the monthly figure,
                // turning 5999 into 4.99 in the title.
                textAnnualDescription.setText(clearYearTitle.replace(clearCurrencySymbol.toRegex(), perMonthString))
            }
        }
    }

    /**
     * Shown only from onCloseRequested when fromExpiration is set; cancel just logs and leaves the
     * screen open.
     */
    private fun showExpirationDialog() {
        DialogHelper.showAlertDialog(
            this,
            R.drawable.ic_alert,
            getString(R.string.premium_sale_dismiss_alert_title),
            getString(R.string.premium_expiration_alert_message),
            getString(R.string.cancel) to {
                Analytics.logEvent("Premium View - Expiration Reset - Cancel")
            },
            getString(R.string.sure) to {
                Analytics.logEvent("Premium View - Expiration Reset - Continue")
                // Confirming turns off premium and resets its stored state before relaunching the
                // app.
                AppSettings.setPremiumActive(false)
                AppSettings.resetPremiumState()
                // Nothing is started when no launch intent is returned; FLAG_ACTIVITY_CLEAR_TOP
                // clears activities above the launch target if it is already in the task.
                SubscriptionHelper.getLaunchIntent(this@PremiumOptionsActivity)?.let { intent ->
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    this@PremiumOptionsActivity.startActivity(intent)
                }
            }
        )
    }

    /**
     * Shown once from onCreate when the screen opens from an expiration.
     */
    private fun showExpiredDialog() {
        DialogHelper.showInfoDialog(
            this,
            getString(R.string.premium_subscription_expired_alert_title),
            getString(R.string.premium_subscription_expired_alert_message),
            getString(R.string.ok)
        )
    }
}
