/*
 * Sells the discounted annual premium subscription and ends with RESULT_OK once the user gains
 * premium. onCreate counts the visit, logs an open event, wires the buttons and starts billing,
 * whose product list reaches updatePrices through productsListener. Buying, restoring or
 * succeeding in PremiumOptionsActivity each set RESULT_OK and call closeScreen. Leaving without
 * premium goes through a confirmation dialog and returns RESULT_CANCELED. origin and originDetail
 * are forwarded unchanged into purchase events and the options screen's extras.
 */
package com.velmerel.view.premium

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.base.BaseActivity
import com.velmerel.billing.PurchaseUpdate
import com.velmerel.billing.SubscriptionState
import com.velmerel.managers.BillingManager
import com.velmerel.motivation.R
import databinding.PremiumSaleBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import helpers.DialogHelper
import com.velmerel.managers.BillingProvider as PaymentProvider
import com.velmerel.managers.ProductPreferences as PriceFormatter
import com.velmerel.managers.PurchaseEventParams as PurchaseEvent
import zf.SubscriptionHelper
import java.math.RoundingMode
import java.text.DecimalFormat
import purchases.ProductDetails
import purchases.ProductsCallback
import purchases.Purchase
import purchases.PurchaseCallback2
import purchases.PurchaseListener
import purchases.PurchaseResult
import app.util.IntentExtras
import jg.KeyboardUtils
import jg.ActivityExitHelper as UiHelper

class PremiumSaleActivity: BaseActivity() {

    /**
     * Inflated on first access, which is setContentView in onCreate, so every view exists before
     * the listeners and billing callbacks touch it.
     */
    private val binding by lazy { PremiumSaleBinding.inflate(layoutInflater) }

    /**
     * Set only by the restore button so restoreListener can dismiss it; every dismiss is
     * null-guarded because restore may never have been tapped.
     */
    private var progressDialog: ProgressDialog? = null

    private var origin: String? = null

    private var originDetail: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Adds one to the stored open count on every onCreate.
        AppSettings.saveOpenPremiumSaleCount(AppSettings.getOpenPremiumSaleCount() + 1)
        // The push extra only chooses which event name is logged; both events share the same
        // context and screen labels.
        if (intent.hasExtra(IntentExtras.EXTRA_PUSH)) {
            Analytics.trackOriginEvent("Sale Reminder - Opened",
                "Ad Sale",
                null, null, null,
                "Premium Screen - Sale",
                null)
        } else {
            Analytics.trackOriginEvent("Premium Sale View",
                "Ad Sale",
                null, null, null,
                "Premium Screen - Sale",
                null)
        }
        setupListeners()
        initBilling()
    }

    /**
     * A premium user leaves at once with RESULT_OK. Anyone else gets a dialog: confirming closes
     * with RESULT_CANCELED, while cancelling only logs and keeps the screen open.
     */
    private fun exitWithConfirm() {
        if (AppSettings.isPremium()) {
            setResult(Activity.RESULT_OK, Intent())
            closeScreen()
        } else {
            DialogHelper.showExitConfirmation(this) { action ->
                val analyticsString = if (action) "PremiumSale-Confirm-Touched" else "PremiumSale-Cancel-Touched"
                Analytics.trackEvent(analyticsString)
                if (action) {
                    setResult(Activity.RESULT_CANCELED, Intent())
                    closeScreen()
                }
            }
        }
    }

    private fun initBilling() {
        // The purchase listener is registered before products are fetched, so the buy button's
        // result, which arrives here and not at the click handler, has a receiver.
        BillingManager.registerPurchaserListener(this, purchaseListener)
        BillingManager.fetchAvailableProducts(this, productsListener, true)
    }

    private fun setupListeners() {
        binding.closeButton.setOnClickListener {
            UiHelper.closeFeedback(this)
            exitWithConfirm()
        }
        binding.termsButton.setOnClickListener {
            Analytics.logEvent("Settings - Terms Touched",
                "Source Screen" to "Premium Screen - Sale")
            SubscriptionHelper.openUrl(this@PremiumSaleActivity,
                getString(R.string.terms_and_conditions_url))
        }
        binding.restoreButton.setOnClickListener {
            Analytics.logEvent("Restore Touched",
                "Source Screen" to "Premium Screen - Sale")
            // Kept in the field so whichever restoreListener branch runs can dismiss it.
            progressDialog = KeyboardUtils.showProgressDialog(this@PremiumSaleActivity,
                getString(R.string.restoring),
                false)
            BillingManager.connectAndGetPurchases2(this@PremiumSaleActivity,
                true,
                restoreListener)
        }
        binding.buyButton.setOnClickListener {
            // Buys the sale product ID; success or error comes back through purchaseListener.
            BillingManager.purchaseSku(getString(R.string.premium_annual_sale),
                this@PremiumSaleActivity,
                PurchaseEvent("Premium Purchased", "Ad Sale", origin, originDetail, null, "Premium Screen - Sale"),
                true)
        }
        binding.seeOptionsBtn.setOnClickListener {
            Analytics.logEvent("Premium Screen - Purchase Button Tapped",
                "Source Screen" to "Premium Screen - Sale")
            // The options screen gets the "Ad Sale" context plus origin data; its result is
            // handled by optionsLauncher.
            val intent = Intent(this@PremiumSaleActivity, PremiumOptionsActivity::class.java)
            intent.putExtra(IntentExtras.EXTRA_CONTEXT, "Ad Sale")
            intent.putExtra(IntentExtras.EXTRA_ORIGIN, origin)
            intent.putExtra(IntentExtras.EXTRA_ORIGIN_DETAIL, originDetail)
            optionsLauncher.launch(intent)
        }

        // onBackPress
        onBackPressedDispatcher.addCallback(this) {
            // Replacing the default back handling makes back go through the same confirmation as
            // the close button.
            UiHelper.backFeedback(this@PremiumSaleActivity)
            exitWithConfirm()
        }
    }

    /**
     * Registered as a property initializer so registration happens before the activity starts.
     * Only RESULT_OK closes this screen too, passing a purchase made in the options screen up to
     * the caller; any other result leaves the user here.
     */
    private val optionsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, Intent())
            closeScreen()
        }
    }

    /**
     * Called once for each purchase in a successful result; shows a confirmation, then closes with
     * RESULT_OK.
     */
    private fun onPurchaseSuccess(purchase: Purchase) {
        UiHelper.showMessage(this,
            getString(R.string.premium_purchased),
            Toast.LENGTH_SHORT)
        setResult(Activity.RESULT_OK, Intent())
        closeScreen()
    }

    // - Billing Callbacks

    private val productsListener = object : ProductsCallback {
        // Scans for the sale and regular annual IDs, and a later duplicate replaces an earlier
        // match. A null list or a missing ID leaves a null that makes updatePrices return early.
        override fun onProducts(products: ArrayList<ProductDetails>?) {
            var sale: ProductDetails? = null
            var annual: ProductDetails? = null
            products?.forEach { product ->
                if (product?.productId().equals(getString(R.string.premium_annual_sale))) {
                    sale = product
                }
                if (product?.productId().equals(getString(R.string.premium_annual))) {
                    annual = product
                }
            }
            updatePrices(sale, annual)
        }
    }

    private val purchaseListener = object : PurchaseCallback2 {
        override fun onPurchaseResult(purchaseResult: PurchaseResult) {
            when (purchaseResult) {
                is PurchaseResult.Success -> {
                    purchaseResult.purchases().forEach { onPurchaseSuccess(it) }
                }
                is PurchaseResult.Error -> {
                    val module = if (purchaseResult.provider() == PaymentProvider.RevenueCat) {
                        "Error RevenueCat purchase product"
                    } else {
                        "Error Google Play purchase product"
                    }
                    Analytics.logError(module,
                        purchaseResult.message(),
                        PremiumActivity::class.java.simpleName,
                        emptyMap())
                }
            }
        }
    }

    // - Prices
    private fun updatePrices(sale: ProductDetails?, annual: ProductDetails?) {
        // Both products must be present; otherwise no text changes and the layout keeps its
        // defaults.
        if (sale == null || annual == null) { return }
        // Cached prices with whitespace removed, e.g. "29.99 $" becomes "29.99$".
        val saleTryTitleReplaced = PriceFormatter.getPrice(getString(R.string.premium_annual_sale)).replace("\\s+".toRegex(), "")
        val annualTryTitleReplaced = PriceFormatter.getPrice(getString(R.string.premium_annual)).replace("\\s+".toRegex(), "")

        // Keeps only digits and dots, e.g. "$29.99" becomes "29.99", for the try-it-free button
        // label.
        val saleProductPrice = "${sale.price()}".replace("[^0-9.]".toRegex(), "")
        // The regular annual trial length picks the layout. Zero uses the generic headline and
        // button. Otherwise the sale product's trial days and price are shown.
        if (PriceFormatter.getTrialDays(getString(R.string.premium_annual)) == 0) {
            binding.headerText.text = resources.getString(R.string.premium_subscription_enjoy_full_experience)
            binding.subHeaderText.text = resources.getString(R.string.onboarding_trial_2)
            binding.buyButtonLabel.text = getString(R.string.theme_collection_footer_button_title)
        }
        else {
            binding.buyButtonLabel.text = getString(R.string.try_it_free, saleProductPrice)
            binding.subHeaderText.text = resources.getString(R.string.price_and_trial_days,
                PriceFormatter.getTrialDays(getString(R.string.premium_annual_sale)),
                saleTryTitleReplaced)
        }

        // An empty micros string skips the whole monthly and strike-through block (ignoreCase has
        // no effect on an empty comparison).
        if (!PriceFormatter.getPriceMicros(getString(R.string.premium_annual_sale)).equals("", true)) {
            // Yearly price in micros spread over 12 months
            val annualizedRegularPrice = PriceFormatter.getPriceMicros(getString(R.string.premium_annual_sale)).toFloat() / 12000000.0f
            // RoundingMode.DOWN truncates, so the monthly figure is never above the exact share:
            // 29990000 / 12000000 = 2.49916 gives "2.49". DecimalFormat uses the default locale's
            // decimal separator.
            val df = DecimalFormat("0.00")
            df.roundingMode = RoundingMode.DOWN
            val formattedPrice = df.format(annualizedRegularPrice)

            // The yearly price digits inside the text are swapped for the monthly price
            val annualPriceDigits = saleTryTitleReplaced.replace("[-+.^:,]".toRegex(), "")
                .replace("[^\\d.]".toRegex(), "")
                .replace("\\s+".toRegex(), "")
            // Removes punctuation but keeps currency symbols, so "29.99$" becomes "2999$", while
            // annualPriceDigits above becomes "2999".
            val annualPriceNoPoints = saleTryTitleReplaced.replace("\\p{P}".toRegex(), "")
                .replace("\\s+".toRegex(), "")

            // The digits-only string is used as a regex on the formatted text, so "2999$" in the
            // template becomes "2.49$", showing the monthly price with the yearly currency.
            binding.perMonthText.text = getString(R.string.onboarding_trial_6, annualPriceNoPoints)
                .replace(annualPriceDigits.toRegex(), formattedPrice)

            binding.afterTrialText.text = getString(R.string.premium_subscription_thenjust) + " "
            // The regular annual price is shown crossed out next to the sale price.
            binding.crossedAnnualPrice.text = annualTryTitleReplaced
            // OR-ing the flag keeps any paint flags already set on the view.
            binding.crossedAnnualPrice.paintFlags = binding.crossedAnnualPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            binding.annualPrice.text = " $saleTryTitleReplaced /${getString(R.string.premium_subscription_year)}"
            // Both fade to full opacity over 400 ms once the prices are filled in.
            binding.monthlyPriceLayout.animate().setDuration(400).alpha(1f)
            binding.subHeaderText.animate().setDuration(400).alpha(1f)
        }
    }

    private val restoreListener = object : PurchaseListener {
        override fun onPurchaseUpdate(it: PurchaseUpdate) {
            when (it) {
                is PurchaseUpdate.Purchased -> {
                    // A trial state counts as a failed restore: it shows the error toast and keeps
                    // the screen open. Every other purchased state is logged as restored and
                    // closes with RESULT_OK.
                    when (it.state()) {
                        is SubscriptionState.TrialSubscription -> {
                            UiHelper.showToast(this@PremiumSaleActivity,
                                getString(R.string.store_manager_error_restoring_subscription),
                                Toast.LENGTH_SHORT)
                            progressDialog?.dismiss()
                        }
                        else -> {
                            Analytics.logEvent("Purchase Premium Restored",
                                "Source Screen" to "Premium Screen - Sale")
                            UiHelper.showToast(this@PremiumSaleActivity,
                                getString(R.string.premium_restored),
                                Toast.LENGTH_SHORT)
                            progressDialog?.dismiss()
                            setResult(Activity.RESULT_OK, Intent())
                            closeScreen()
                        }
                    }
                }
                is PurchaseUpdate.NotPurchased -> {
                    // No purchase found: the error toast is shown, the dialog dismissed and the
                    // screen stays open for another attempt or a purchase.
                    UiHelper.showToast(this@PremiumSaleActivity,
                        getString(R.string.store_manager_error_restoring_subscription),
                        Toast.LENGTH_SHORT)
                    progressDialog?.dismiss()
                }
            }
        }
    }
}
