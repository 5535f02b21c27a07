/*
 * Runs the onboarding paywall for the annual premium product. On creation it clears the
 * pending-onboarding flag, counts and logs the paywall view, wires the buttons, registers the
 * billing listeners and starts a timed fade-in sequence. Product details from the billing fetch
 * reach updatePrices, which fills the trial texts and a per-month price line. startAnimations and
 * updatePrices share priceDigits, annualPriceNoPoints and delayedPriceAnimation, so the month line
 * fades in whichever of them runs second. The continue and price buttons both start the annual
 * purchase, while restore shows a progress dialog that every restore outcome dismisses.
 */
package com.velmerel.view.onboarding

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import app.base.BaseActivity
import com.velmerel.managers.BillingManager
import com.velmerel.billing.PurchaseUpdate
import com.velmerel.billing.SubscriptionState
import com.velmerel.motivation.R
import com.velmerel.view.quotes.QuotesHomeActivity
import databinding.OnboardingTrialBinding
import helpers.ProgressDialogs
import helpers.exitApplication
import helpers.lazyValue
import helpers.showToast
import paywall.MessageAnimator
import purchases.ProductDetails
import purchases.ProductsCallback
import purchases.Purchase
import purchases.PurchaseCallback2
import purchases.PurchaseListener
import purchases.PurchaseResult
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import services.HapticHelper
import services.PaymentProvider
import services.PriceFormatter
import services.PurchaseEvent
import services.SubscriptionHelper
import java.math.RoundingMode
import java.text.DecimalFormat

class OnBoardingTrialActivity : BaseActivity() {

    private val binding by lazyValue { OnboardingTrialBinding.inflate(layoutInflater) }
    private var progressDialog: ProgressDialog? = null
    /**
     * Set only together with annualPriceNoPoints in updatePrices; both staying null tells
     * startAnimations that prices have not arrived yet.
     */
    private var priceDigits: String? = null
    private var annualPriceNoPoints: String? = null
    /**
     * Set by startAnimations when prices were missing, so updatePrices knows it must start the
     * month-line fade itself.
     */
    private var delayedPriceAnimation: Boolean = false
    private val productsListener = object: ProductsCallback {
        override fun onProductsFetched(productsDetails: ArrayList<ProductDetails?>?) {
            // map is used only for its side effect: only the entry whose productId equals the
            // premium_annual string reaches updatePrices, and a null list does nothing.
            productsDetails?.map {
                if (it?.productId.equals(getString(R.string.premium_annual))) { updatePrices(it) }
            }
        }
    }

    private val purchaseListener = object : PurchaseCallback2 {
        override fun onPurchaseResult(result: PurchaseResult) {
            when (result) {
                is PurchaseResult.Success -> {
                    // Each purchase in the result runs onPurchaseSuccess, so a result carrying
                    // several purchases shows several toasts and clicks close more than once.
                    result.purchases.forEach { purchase -> onPurchaseSuccess(purchase) }
                }
                is PurchaseResult.Error -> {
                    // Errors are only logged, under an event name picked by provider; the user
                    // sees no message and stays on the paywall.
                    val eventName = if (result.provider == PaymentProvider.RevenueCat)
                        "Error RevenueCat purchase product"
                    else "Error Google Play purchase product"
                    Analytics.logError(eventName, result.message, OnBoardingTrialActivity::class.java.simpleName, mapOf("Suborigin" to "Original Paywall"))
                }
            }
        }
    }

    private fun onPurchaseSuccess(purchase: Purchase) {
        showToast(getString(R.string.premium_purchased))
        // Reuses the close handler, so a purchase leaves through the same path as closing: the
        // close analytics event, the quotes home screen, then finish.
        binding.icClose.performClick()
    }

    private fun initBilling() {
        BillingManager.registerPurchaserListener(this, purchaseListener)
        BillingManager.fetchAvailableProducts(this, productsListener)
    }

    private fun setupBackgroundImage() {
        binding.backgroundImage.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        binding.backgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    /**
     * Keeps the close icon below the system bars, for example a 24px top inset plus an 8px size_04
     * gives a 32px top margin; returning CONSUMED stops the insets from reaching child views.
     */
    private fun applyInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val fourDp = resources.getDimensionPixelOffset(R.dimen.size_04)
        binding.apply {
            icClose.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = fourDp + insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            }
        }
        return WindowInsetsCompat.CONSUMED
    }

    private fun setupListeners() {
        // Back leaves the whole application instead of moving on to the home screen as close does.
        onBackPressedDispatcher.addCallback {
            exitApplication(this@OnBoardingTrialActivity)
            finish()
        }
        binding.icClose.setOnClickListener { onCloseClicked(it) }
        binding.btnContinue.setOnClickListener { onContinueClicked(it) }
        binding.btnPurchase.setOnClickListener { onPriceClicked(it) }
        binding.btnRestore.setOnClickListener { onRestoreClicked(it) }
        binding.btnTerms.setOnClickListener { onTermsClicked(it) }
        binding.btnPrivacy.setOnClickListener { onPrivacyClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        Analytics.trackEvent("Onboarding Original Paywall - Close Button Tapped",
            "Suborigin" to "Original Paywall")
        startActivity(Intent(this, QuotesHomeActivity::class.java))
        markFinishing()
        finish()
    }

    private fun onContinueClicked(view: View) {
        startPurchase()
    }

    private fun onPriceClicked(view: View) {
        startPurchase()
    }

    private fun onRestoreClicked(view: View) {
        Analytics.trackEvent("Restore Touched", "Suborigin" to "Original Paywall")
        // Kept in a field so that restoreListener can dismiss it whichever branch the restore
        // result takes.
        progressDialog = ProgressDialogs.show(this, getString(R.string.restoring), false)
        BillingManager.connectAndGetPurchases2(this, true, restoreListener)
    }

    private val restoreListener = object : PurchaseListener {
        override fun onPurchaseUpdate(purchaseUpdate: PurchaseUpdate) {
            // The two listed subscription states log the restore event and show the restored
            // toast; any other state, or NotPurchased, shows the restore error toast.
            when (purchaseUpdate) {
                is PurchaseUpdate.Purchased -> when (purchaseUpdate.state) {
                    is SubscriptionState.ActiveSubscription,
                    is SubscriptionState.NotSubscribed -> {
                        val eventName = "Purchase Premium Restored"
                        Analytics.trackEvent(eventName, "Suborigin" to "Original Paywall")
                        progressDialog?.dismiss()
                        showToast(getString(R.string.premium_restored), Toast.LENGTH_SHORT)
                    }
                    else -> {
                        progressDialog?.dismiss()
                        showToast(getString(R.string.store_manager_error_restoring_subscription), Toast.LENGTH_SHORT)
                    }
                }
                is PurchaseUpdate.NotPurchased -> {
                    progressDialog?.dismiss()
                    showToast(getString(R.string.store_manager_error_restoring_subscription), Toast.LENGTH_SHORT)
                }
            }
        }
    }

    private fun onTermsClicked(view: View) {
        Analytics.logEvent("Settings - Terms Touched")
        SubscriptionHelper.openUrl(this, getString(R.string.terms_and_conditions_url))
    }

    private fun onPrivacyClicked(view: View) {
        SubscriptionHelper.openUrl(this, getString(R.string.privacy_policy_url))
    }

    /**
     * The prices are read from PriceFormatter by the premium_annual id, not from the product
     * argument, which only guards against null; whitespace is stripped from the price string.
     */
    private fun updatePrices(product: ProductDetails?) {
        if (product != null) {
            val priceStringFormatted = PriceFormatter.getPriceString(getString(R.string.premium_annual))
                .replace("\\s+".toRegex(), "")
            val trialDays = PriceFormatter.getTrialDays(getString(R.string.premium_annual))

            // Zero trial days switches both texts to the no-trial wording; otherwise the day count
            // goes into the title and the detail line.
            if (trialDays == 0) {
                binding.txtTrialTitle.text = getString(R.string.premium_subscription_enjoy_full_experience)
                binding.txtTrialDetail.text = getString(R.string.premium_subscription_just, priceStringFormatted)
            } else {
                binding.txtTrialDetail.text = getString(R.string.price_and_trial_days, trialDays, priceStringFormatted)
                binding.txtTrialTitle.text = getString(R.string.onboarding_trial_1, trialDays)
            }

            MessageAnimator.setMessageFive(this, binding.txtMessageFive, trialDays)

            // An empty amount skips the month line entirely, since toFloat would throw on it.
            if (!(PriceFormatter.getAmountString(getString(R.string.premium_annual)).equals("", ignoreCase = true))) {
                // Divides by 12 months and by one million, treating the amount as millionths of
                // the currency unit: 59990000 gives 4.99916.
                val monthlyPrice: Float = PriceFormatter.getAmountString(getString(R.string.premium_annual)).toFloat() / 12000000

                // DOWN truncates, so 4.99916 becomes "4.99" and the monthly price is never rounded
                // up; the decimal separator follows the default locale.
                DecimalFormat("0.00").apply { roundingMode = RoundingMode.DOWN }.also {

                    val newMonthlyPrice: String = it.format(monthlyPrice)

                    // Strips the listed punctuation, then every non-digit, so "$59.99" becomes
                    // "5999".
                    priceDigits = priceStringFormatted
                        .replace("[-+.^:,]".toRegex(), "")
                        .replace("[^\\d.]".toRegex(), "")
                        .replace("\\s+".toRegex(), "")

                    // Removes punctuation but keeps currency symbols, which are not punctuation,
                    // so "$59.99" becomes "$5999".
                    annualPriceNoPoints = priceStringFormatted
                        .replace("\\p{P}".toRegex(), "")
                        .replace("\\s+".toRegex(), "")

                    // The annual price goes in without punctuation so its digits form one unbroken
                    // run that priceDigits can match, e.g. "$5999" then turns into "$4.99".
                    val newString = getString(R.string.onboarding_trial_6, annualPriceNoPoints)
                    // Swap the annual price digits in the text for the monthly price
                    val newString2 = newString.replace(priceDigits!!.toRegex(), newMonthlyPrice)
                    binding.txtPrice.text = newString2
                    // This late path fades over 400ms instead of the 300ms that startAnimations
                    // uses when prices are already known.
                    if (delayedPriceAnimation) binding.txtPriceMonth.animate().setDuration(400).setStartDelay(2000).alpha(1f)
                }
            }
        }
    }

    /**
     * Fades in the five rows 300ms apart from 500ms, each with a 50ms vibration, then the price,
     * detail and continue button, with the highlight and a half-faded close icon last.
     */
    private fun startAnimations() {
        val vibrator = HapticHelper.getVibrator(this)
        HapticHelper.animateWithVibration(binding.linearOne.animate().setDuration(300).setStartDelay(500).alpha(1f), vibrator, 50L)
        HapticHelper.animateWithVibration(binding.linearTwo.animate().setDuration(300).setStartDelay(800).alpha(1f), vibrator, 50L)
        HapticHelper.animateWithVibration(binding.linearThree.animate().setDuration(300).setStartDelay(1100).alpha(1f), vibrator, 50L)
        HapticHelper.animateWithVibration(binding.linearFour.animate().setDuration(300).setStartDelay(1400).alpha(1f), vibrator, 50L)
        HapticHelper.animateWithVibration(binding.linearFive.animate().setDuration(300).setStartDelay(1700).alpha(1f), vibrator, 50L)
        if (priceDigits != null && annualPriceNoPoints != null) {
            binding.txtPriceMonth.animate().setDuration(300).setStartDelay(2000).alpha(1f)
        } else {
            // Prices not loaded yet; animate once they arrive
            delayedPriceAnimation = true
        }
        binding.txtTrialDetail.animate().setDuration(300).setStartDelay(2400).alpha(1f)
        HapticHelper.animateWithVibration(binding.btnContinue.animate().setDuration(300).setStartDelay(2700).alpha(1f), vibrator, 50L)
        binding.imgHighlight.animate().setDuration(800).setStartDelay(3800).alpha(1f)
        binding.icClose.animate().setDuration(1000).setStartDelay(5000).alpha(0.7f)
    }

    /**
     * The outcome arrives through purchaseListener, registered by initBilling.
     */
    private fun startPurchase() {
        Analytics.trackEvent("Purchase Touched", "Suborigin" to "Original Paywall")
        BillingManager.purchaseSku(getString(R.string.premium_annual), this, PurchaseEvent("Premium Purchased", "Onboarding"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        AppSettings.setOnboardingPending(false)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets -> applyInsets(v, insets) }

        setupSystemBars()
        hideSystemBars()

        // The count is raised before the log so the logged value includes this view.
        AppSettings.setPaywallsViewedCount(AppSettings.getPaywallsViewedCount() + 1)

        Analytics.logEvent("Onboarding - Premium", mapOf(
            "Suborigin" to "Original Paywall",
            "Paywalls Count" to AppSettings.getPaywallsViewedCount()
        ))

        setupListeners()
        // Billing is set up before startAnimations, so prices that have already arrived by then
        // are animated directly and otherwise the delayed flag is set.
        initBilling()
        startAnimations()
        setupBackgroundImage()
        AppSettings.setTrialOnboardingShown(false)
        MessageAnimator.animateMessageThree(this, binding.txtMessageThree)
        MessageAnimator.animateMessageFour(this, binding.txtMessageFour)
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Any touch hides the system bars again in case the interaction brought them back.
        hideSystemBars()
    }

}
