/*
 * Shows a paywall with annual and monthly subscription options, reads campaign extras from the
 * launching intent and forwards them to analytics, the purchase event data and the secondary
 * options screen. onCreate registers the click handlers first, then sets up the views, whose
 * simulated tap on the annual option sets the product to buy and the texts for that option. After
 * that it starts billing. updatePrices runs when products finish loading and again on every
 * resume. It caches the formatted price texts that the two option handlers swap into the shared
 * views. Purchase, restore and options-screen results all end by setting RESULT_OK and closing, so
 * the caller can tell that premium became active.
 */
package com.velmerel.view.premium

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.base.BaseActivity
import billing.ProductsListener
import billing.PurchaseListener
import billing.PurchaseResult
import billing.RestoreListener
import billing.RestoreResult
import billing.RestoreState
import com.velmerel.managers.BillingManager
import com.velmerel.cheerleader.BuildConfig
import com.velmerel.utils.showViews
import com.velmerel.view.quotes.QuotesHomeActivity
import common.Constants
import jg.KeyboardUtils as DialogUtils
import common.onBackAction
import common.onCloseAction
import common.showMessage
import common.toast
import databinding.ActivityPremiumHorizontalListBinding
import com.velmerel.managers.Analytics as AnalyticsManager
import helpers.LottieHelper
import com.velmerel.managers.ProductPreferences as PriceManager
import helpers.PurchaseEventData
import com.velmerel.managers.BillingProvider as Store
import com.velmerel.managers.ExternalLinks as UrlHelper
import com.velmerel.managers.SettingsManager as UserManager
import java.math.RoundingMode
import java.text.DecimalFormat

class PremiumHorizontalListActivity : BaseActivity() {

    /**
     * The campaign fields stay null unless the matching extra is present, and are passed on
     * unchanged to screen-view logging, PurchaseEventData and PremiumOptionsActivity.
     */
    private var origin: String? = null
    private var campaign: String? = null
    private var medium: String? = null
    private var variant: String? = null
    /**
     * When true, closing opens QuotesHomeActivity instead of returning a result to the caller.
     */
    private var fromSplash = false

    /**
     * Assigned only by selectAnnualOption or selectMonthlyOption and read by the purchase button;
     * setupViews triggers the annual handler before any user tap, so the lateinit is set by the
     * time the button can be pressed.
     */
    private lateinit var productToPurchase: String

    /**
     * Created on each restore tap and dismissed by every restore outcome except success with
     * restorable purchases, which finishes the activity instead; it is null until the first
     * restore.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Filled by updatePrices and reused by the option handlers; they stay empty while prices are
     * unavailable, so choosing an option before loading shows blank texts.
     */
    private var monthlyPerMonthText = ""
    private var annualTrialText = ""
    private var annualMonthlyPrice = ""

    /**
     * A fresh product load forces the annual option to be checked, unlike the resume refresh.
     */
    private val onProductsLoaded = ProductsListener {
        updatePrices(true)
    }

    private val onPurchaseResult = PurchaseListener {
        when (it) {
            is PurchaseResult.Success -> {
                it.purchases.forEach { _ ->
                    onPurchased()
                }
            }

            is PurchaseResult.Error -> {
                // The message only distinguishes which store reported the failure; the error
                // detail travels separately in it.message.
                val message = if (it.store == Store.RevenueCat) "Error RevenueCat purchase product"
                else "Error Google Play purchase product"

                AnalyticsManager.logError(message, it.message, PremiumOptionsActivity::class.java.simpleName, emptyMap())
            }
        }
    }

    private val onRestoreResult = RestoreListener { result ->
        when (result) {
            is RestoreResult.Success -> {
                // NothingToRestore is reported to the user with the same error toast as a failed
                // restore and keeps the screen open.
                when (result.state) {
                    is RestoreState.NothingToRestore -> {
                        toast(getString(com.velmerel.motivation.R.string.store_manager_error_restoring_subscription), 0)

                        progressDialog?.dismiss()
                    }

                    else -> {
                        AnalyticsManager.logEvent(
                            "Purchase Premiu Restore",
                            Pair("Source Screen", "Premium Screen - Horizontal Pricing List")
                        )
                        toast(getString(com.velmerel.motivation.R.string.premium_restored), 0)

                        progressDialog?.dismiss()

                        // RESULT_OK signals the caller that premium access was restored, as it
                        // does for a purchase.
                        setResult(Activity.RESULT_OK, Intent())
                        finish()
                    }
                }
            }

            is RestoreResult.Error -> {
                toast(getString(com.velmerel.motivation.R.string.store_manager_error_restoring_subscription), 0)

                progressDialog?.dismiss()
            }
        }
    }

    /**
     * When the options screen reports success, the same success result is passed on to this
     * screen's caller and the screen closes.
     */
    private val optionsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, Intent())
                closeScreen()
            }
        }

    /**
     * Inflated lazily on first access, which is the setContentView call in onCreate.
     */
    private val binding by lazy { ActivityPremiumHorizontalListBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        if (intent.hasExtra(Constants.EXTRA_ORIGIN)) {
            origin = intent.getStringExtra(Constants.EXTRA_ORIGIN)
        }
        if (intent.hasExtra(Constants.EXTRA_CAMPAIGN)) {
            campaign = intent.getStringExtra(Constants.EXTRA_CAMPAIGN)
        }
        if (intent.hasExtra(Constants.EXTRA_MEDIUM)) {
            medium = intent.getStringExtra(Constants.EXTRA_MEDIUM)
        }
        if (intent.hasExtra(Constants.EXTRA_VARIANT)) {
            variant = intent.getStringExtra(Constants.EXTRA_VARIANT)
        }
        if (intent.hasExtra("from_splash")) {
            fromSplash = intent.getBooleanExtra("from_splash", false)
        }

        AnalyticsManager.logScreenView(
            screenName = "Premium Trial View",
            origin = origin,
            medium = medium,
            campaignName = campaign,
            campaignVariant = variant,
            sourceScreen = "Premium Screen - Horizontal Pricing List",
            null
        )

        // Listeners must be registered before setupViews, because its performClick goes through
        // the annual click listener to initialise productToPurchase.
        setupListeners()
        setupViews()
        startBilling()
    }

    override fun onResume() {
        super.onResume()
        // Passing false keeps whichever option the user had selected while prices are refreshed.
        updatePrices(false)
    }

    /**
     * Reads the cached store prices and writes the price, trial and per-month texts; selectAnnual
     * only forces the annual radio on, and texts shared by both options are overwritten only while
     * the annual option is checked.
     */
    private fun updatePrices(selectAnnual: Boolean) {
        val monthlyPriceText = PriceManager.getPrice(getString(com.velmerel.motivation.R.string.premium_monthly))
        val annualPriceText = PriceManager.getPrice(getString(com.velmerel.motivation.R.string.premium_annual))

        if (selectAnnual) {
            binding.optionAnnual.isChecked = true
        }

        binding.txtTrialInfo.text = resources.getString(
            com.velmerel.motivation.R.string.trial_days,
            PriceManager.getTrialDays()
        )

        // An empty price means the product is not known yet, so the monthly views keep their
        // previous text.
        if (monthlyPriceText.isNotEmpty()) {
            binding.txtMonthlyPrice.text =
                PriceManager.getPrice(getString(com.velmerel.motivation.R.string.premium_monthly))
            monthlyPerMonthText =
                "${PriceManager.getPrice(getString(com.velmerel.motivation.R.string.premium_monthly))} ${
                    getString(com.velmerel.motivation.R.string.premium_subscription_per_month)
                }"
        }

        if (annualPriceText.isNotEmpty()) {
            annualTrialText = resources.getString(
                com.velmerel.motivation.R.string.price_and_trial_days,
                PriceManager.getTrialDays(),
                annualPriceText
            )
            // Shared trial text is replaced only for the annual option, so a selected monthly
            // option keeps its per-month text.
            if (binding.optionAnnual.isChecked) {
                binding.txtTrialInfo.text = annualTrialText
            }

            binding.txtAnnualPrice.text = "${annualPriceText}*"
            binding.txtTrialTitle.text = resources.getString(
                com.velmerel.motivation.R.string.onboarding_trial_1,
                PriceManager.getTrialDays()
            )

            if (!PriceManager.getPriceMicros(getString(com.velmerel.motivation.R.string.premium_annual)).equals("", ignoreCase = true)) {
                // Annual price in micros spread over twelve months
                val price = PriceManager.getPriceMicros(getString(com.velmerel.motivation.R.string.premium_annual)).toFloat() / 12_000_000
                // Rounding DOWN never shows more than the real share, e.g. 59,990,000 micros /
                // 12,000,000 = 4.99916… formats as 4.99.
                val decimalFormat = DecimalFormat("0.00")
                decimalFormat.roundingMode = RoundingMode.DOWN

                val priceFormatted = decimalFormat.format(price)

                // Strips separators and then every non-digit, so a price text such as "$59.99"
                // yields the pattern "5999".
                val patternAux = Regex("[-+.^:,]").replace(annualPriceText, "")
                val pattern = Regex("[^\\d.]").replace(patternAux, "")

                // The localized template is filled with the price minus its punctuation ("$59.99"
                // becomes "$5999"), so it contains the same digit run as the pattern.
                val patternAux2 =
                    getString(com.velmerel.motivation.R.string.onboarding_trial_6, Regex("\\p{P}").replace(annualPriceText, ""))
                // Replacing that digit run with the monthly share turns "$5999" into "$4.99"
                // inside the sentence, keeping the currency symbol in its original place.
                annualMonthlyPrice = Regex(pattern).replace(patternAux2, priceFormatted)

                if (binding.optionAnnual.isChecked) {
                    binding.txtAnnualMonthlyPrice.text = annualMonthlyPrice
                }

                // The alpha check makes the fade-in start only while the block is still hidden,
                // not on every price refresh.
                if (binding.viewAnnualPriceInfo.alpha == 0f) {
                    binding.viewAnnualPriceInfo.animate().setDuration(400).alpha(1f)
                }
            }
        }
    }

    /**
     * The purchased message is shown before the success result is set and the screen closes.
     */
    private fun onPurchased() {
        showMessage(getString(com.velmerel.motivation.R.string.premium_purchased), 0)

        setResult(Activity.RESULT_OK, Intent())
        closeScreen()
    }

    /**
     * The purchase listener is registered before products load, so results from any later purchase
     * reach onPurchaseResult.
     */
    private fun startBilling() {
        BillingManager.setPurchaseListener(this, onPurchaseResult)
        BillingManager.loadProducts(this, onProductsLoaded)
    }

    private fun setupViews() {
        applyWindowInsets()

        // Runs the annual click listener, which logs the selection event and sets
        // productToPurchase along with the annual texts.
        binding.optionAnnual.performClick()

        // The discount percentage is a fixed value and is not calculated from the loaded prices.
        binding.txtDiscount.text = getString(com.velmerel.motivation.R.string.premium_view_trial_save_discount, "48%")

        // Only these two flavors get extra views; in any other flavor neither block runs.
        when (BuildConfig.FLAVOR) {
            "motivation" -> {
                showViews(
                    binding.imgPremium
                )

                binding.txtTryFree.text = getString(com.velmerel.motivation.R.string.premium_try_it_free)
            }
            "iam" -> {
                showViews(
                    binding.imgOnboardingFullScreen,
                    binding.lottieView
                )
                LottieHelper.setAnimation(binding.lottieView, "animation_onboarding_premium")
                LottieHelper.playAnimation(binding.lottieView)
            }
        }
    }

    /**
     * Pushes the top bar and the trial-advantage block below the status bar, adding the system-bar
     * top inset to the bar's base padding.
     */
    override fun applyWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            binding.relativeBar.setPadding(
                binding.relativeBar.paddingLeft,
                resources.getDimensionPixelOffset(com.velmerel.motivation.R.dimen.size_03) + windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                binding.relativeBar.paddingRight,
                binding.relativeBar.paddingBottom
            )

            binding.linearTrialAdvantage.setPadding(
                binding.linearTrialAdvantage.paddingLeft,
                windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                binding.linearTrialAdvantage.paddingRight,
                binding.linearTrialAdvantage.paddingBottom
            )

            // Consuming the insets stops them from being dispatched to child views, which already
            // receive the padding here.
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * Finishing after the start removes the paywall from the back stack, so Back does not return
     * to it.
     */
    private fun openQuotesHome() {
        startActivity(Intent(this, QuotesHomeActivity::class.java))
        finish()
    }

    private fun selectAnnualOption() {
        AnalyticsManager.logEventWithProperties(
            "Premium Screen - Premium Option Selected",
            mapOf(
                Pair("Premium Option", "Annual"),
                Pair("Source Screen", "Premium Screen - Horizontal Pricing List")
            )
        )

        // The product identifier comes from a string resource, and the purchase button compares
        // against that same resource to pick the event name.
        productToPurchase = getString(com.velmerel.motivation.R.string.premium_annual)

        binding.optionAnnual.isChecked = true
        binding.optionMonthly.isChecked = false

        binding.txtTrialTitle.text = getString(com.velmerel.motivation.R.string.enjoy_first_free)
        binding.txtAnnualMonthlyPrice.text = annualMonthlyPrice
        binding.txtTrialInfo.text = annualTrialText

        // Reselecting annual fades the price block back in only if it is still invisible.
        if (binding.viewAnnualPriceInfo.alpha == 0f) {
            binding.viewAnnualPriceInfo.animate().setDuration(400).alpha(1f)
        }
    }

    private fun selectMonthlyOption() {
        AnalyticsManager.logEventWithProperties(
            "Premium Screen - Premium Option Selected",
            mapOf(
                Pair("Premium Option", "Monthly"),
                Pair("Source Screen", "Premium Screen - Horizontal Pricing List")
            )
        )

        productToPurchase = getString(com.velmerel.motivation.R.string.premium_monthly)

        binding.optionAnnual.isChecked = false
        binding.optionMonthly.isChecked = true

        // The monthly handler leaves txtTrialTitle and txtAnnualMonthlyPrice exactly as the annual
        // option last set them.
        binding.txtTrialInfo.text = monthlyPerMonthText
    }

    private fun setupListeners() {
        binding.imgClose.setOnClickListener {
            onCloseAction()

            // When opened from the splash screen there is no caller waiting for a result, so the
            // app continues to the quotes home.
            if (fromSplash) {
                openQuotesHome()
            } else {
                val i = Intent()
                // The result reflects the current premium status rather than an action taken on
                // this screen, so an already premium user returns RESULT_OK.
                if (UserManager.isPremium()) {
                    setResult(Activity.RESULT_OK, i)
                } else {
                    setResult(Activity.RESULT_CANCELED, i)
                }
                closeScreen()
            }
        }

        binding.txtTerms.setOnClickListener {
            AnalyticsManager.logEvent(
                "Settings - Terms Touched",
                Pair("Source Screen", "Premium Screen - Horizontal Pricing List")
            )
            UrlHelper.openUrl(
                this,
                getString(com.velmerel.motivation.R.string.terms_and_conditions_url)
            )
        }

        binding.txtRestore.setOnClickListener {
            AnalyticsManager.logEvent(
                "Restore Touched",
                Pair("Source Screen", "Premium Screen - Horizontal Pricing List")
            )

            progressDialog = DialogUtils.showProgressDialog(
                this,
                getString(com.velmerel.motivation.R.string.restoring),
                false
            )

            BillingManager.restorePurchases(this, true, onRestoreResult)
        }

        binding.buttonPurchase.setOnClickListener {
            AnalyticsManager.logEvent(
                "Premium Screen - Purchase Button Tapped",
                Pair("Source Screen", "Premium Screen - Horizontal Pricing List")
            )

            BillingManager.purchase(
                product = productToPurchase,
                activity = this,
                data = PurchaseEventData(
                    eventName = if (productToPurchase == getString(com.velmerel.motivation.R.string.premium_monthly)) "Purchased Premium Month" else "Purchased Premium Trial",
                    origin = origin,
                    campaignName = campaign,
                    medium = medium,
                    campaignVariant = variant,
                    sourceScreen = "Premium Screen - Horizontal Pricing List"
                )
            )
        }

        binding.optionAnnual.setOnClickListener {
            selectAnnualOption()
        }

        binding.optionMonthly.setOnClickListener {
            selectMonthlyOption()
        }

        binding.txtOtherOptions.setOnClickListener {
            AnalyticsManager.logEvent(
                "Premium - Others Touched",
                Pair("Source Screen", "Premium Screen - Horizontal Pricing List")
            )

            // The same campaign extras are forwarded so the options screen can attribute its own
            // events.
            val i = Intent(this, PremiumOptionsActivity::class.java)
            i.putExtra(Constants.EXTRA_ORIGIN, origin)
            i.putExtra(Constants.EXTRA_CAMPAIGN, campaign)
            i.putExtra(Constants.EXTRA_MEDIUM, medium)
            i.putExtra(Constants.EXTRA_VARIANT, variant)

            optionsLauncher.launch(i)
        }

        // Back runs the shared back action and closes without setting a result.
        onBackPressedDispatcher.addCallback {
            this@PremiumHorizontalListActivity.onBackAction()
            closeScreen()
        }
    }
}
