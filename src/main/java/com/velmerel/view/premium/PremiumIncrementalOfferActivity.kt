/*
 * Shows a discounted premium offer whose tier grows with the days since install. It fetches the
 * store products, binds prices into the text views, and handles buying, restoring, opening other
 * options and closing. onCreate reads the launch extras and wires insets, clicks and the divider
 * listener, then calls setupBilling last; the products callback then drives bindPrices, which
 * fills and fades in the price views. Purchase and restore results arrive on the two listener
 * objects, and a successful one sets RESULT_OK and finishes. Closing returns RESULT_OK only when
 * AppSettings already reports premium.
 */
package com.velmerel.view.premium

import android.app.ProgressDialog
import app.util.finishWithAnimation
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.base.BaseActivity
import com.velmerel.billing.PurchaseUpdate
import com.velmerel.billing.SubscriptionState
import com.velmerel.managers.BillingManager
import com.velmerel.motivation.R
import com.velmerel.utils.applyColorSpan
import com.velmerel.utils.applyStrikethrough
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit
import app.util.IntentExtras
import jg.KeyboardUtils
import jg.handleBackPressed
import jg.handleCloseClicked
import jg.showMessage
import jg.showToast
import purchases.ProductDetails
import mf.ProductsCallback
import purchases.Purchase
import purchases.PurchaseCallback2
import purchases.PurchaseListener
import purchases.PurchaseResult
import databinding.ActivityPremiumIncrementalOfferBinding
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import com.velmerel.managers.UsernameManager as NameSettings
import com.velmerel.managers.BillingProvider as PaymentProvider
import com.velmerel.managers.ProductPreferences as PriceFormatter
import com.velmerel.managers.PurchaseEventParams as PurchaseEvent
import zf.SubscriptionHelper

class PremiumIncrementalOfferActivity : BaseActivity() {

    /**
     * Launch extras read in onCreate. Campaign and placement are also passed to purchase tracking
     * and to the options screen, while source and extraInfo only feed the Viewed event.
     */
    private var source: String? = null
    private var campaign: String? = null
    private var placement: String? = null
    private var extraInfo: String? = null
    /**
     * Set when a restore starts, so restoreListener can dismiss it in each branch.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Inflated on first access, which is setContentView in onCreate; every later use reads that
     * same instance.
     */
    private val binding by lazy { ActivityPremiumIncrementalOfferBinding.inflate(layoutInflater) }

    /**
     * Handles restore results. A trial subscription counts as a failed restore and the screen
     * stays open; any other purchased state logs, toasts and finishes with RESULT_OK.
     */
    private val restoreListener = object : PurchaseListener {
        override fun onPurchaseUpdate(update: PurchaseUpdate) {
            when (update) {
                is PurchaseUpdate.Purchased -> {
                    if (update.subscription is SubscriptionState.TrialSubscription) {
                        showToast(getString(R.string.store_manager_error_restoring_subscription), 0)
                        progressDialog?.dismiss()
                    } else {
                        Analytics.logEvent("Purchase Premium Restored", "Source Screen" to "Premium Screen - Sale")

                        showToast(getString(R.string.premium_restored), 0)
                        progressDialog?.dismiss()

                        val data = Intent()
                        setResult(RESULT_OK, data)
                        finishWithAnimation()
                    }
                }
                is PurchaseUpdate.NotPurchased -> {
                    showToast(getString(R.string.store_manager_error_restoring_subscription), 0)
                    progressDialog?.dismiss()
                }
            }
        }
    }

    /**
     * Picks products by substring match on productId, so when several products match, the last one
     * in the list wins. The product objects are only checked for presence; prices come from
     * PriceFormatter by product id string.
     */
    private val productsListener = object : ProductsCallback {
        override fun onProductsFetched(products: java.util.ArrayList<ProductDetails?>?) {
            var productAdMessage: ProductDetails? = null
            var productAnnual: ProductDetails? = null

            products?.forEach {
                if (it?.productId?.contains(pickAdMessage()) == true) {
                    productAdMessage = it
                }
                if (it?.productId?.contains(getString(R.string.premium_annual)) == true) {
                    productAnnual = it
                }
            }

            // Called even when nothing matched; bindPrices then returns without touching the
            // views.
            bindPrices(productAdMessage, productAnnual)
        }
    }

    private val purchaseListener = object : PurchaseCallback2 {
        override fun onPurchaseResult(result: PurchaseResult) {
            when (result) {
                is PurchaseResult.Success -> {
                    // showPurchasedMessage sets the result and finishes, and it runs once for each
                    // purchase in the list.
                    result.purchases.forEach { showPurchasedMessage(it) }
                }
                is PurchaseResult.Error -> {
                    // Errors are only logged, so the screen stays open and the user can try again.
                    val eventName = if (result.provider == PaymentProvider.RevenueCat)
                        "Error RevenueCat purchase product" else "Error Google Play purchase product"
                    Analytics.logError(eventName, result.message, PremiumActivity::class.java.simpleName, emptyMap())
                }
            }
        }
    }

    /**
     * Returns the product id string for the current tier. Days are truncated by TimeUnit.convert:
     * 14 days and 23 hours gives 14, which is not above 14, so premium_ad2 is chosen; 15 days
     * gives premium_ad3, and exactly 7 gives premium_ad1.
     */
    private fun pickAdMessage(): String {
        val dateFormat = KeyboardUtils.parseDate(AppSettings.getInstallDate())
        // If parseDate returns null, the !! throws NullPointerException.
        val timeDifference = Calendar.getInstance().time.time - dateFormat!!.time
        val differenceInDays = TimeUnit.DAYS.convert(timeDifference, TimeUnit.MILLISECONDS)

        return when {
            differenceInDays > 14 -> getString(R.string.premium_ad3)
            differenceInDays > 7 -> getString(R.string.premium_ad2)
            else -> getString(R.string.premium_ad1)
        }
    }

    /**
     * Uses the same day thresholds as pickAdMessage, so the percentage label follows the same tier
     * as the chosen product. It logs the label as an analytics event on every call.
     */
    private fun trackOfferLoaded(): String {
        val dateFormat = KeyboardUtils.parseDate(AppSettings.getInstallDate())
        val timeDifference = Calendar.getInstance().time.time - dateFormat!!.time
        val differenceInDays = TimeUnit.DAYS.convert(timeDifference, TimeUnit.MILLISECONDS)
        val offerDay = when {
            differenceInDays > 14 -> "50%"
            differenceInDays > 7 -> "25%"
            else -> "10%"
        }
        Analytics.logEvent("Incremental Offer - Loaded", mapOf("Offer" to offerDay))
        return offerDay
    }

    /**
     * Shows the purchased message, returns RESULT_OK to the caller and finishes.
     */
    private fun showPurchasedMessage(purchase: Purchase) {
        showMessage(getString(R.string.premium_purchased), 0)

        val data = Intent()
        setResult(RESULT_OK, data)
        finishWithAnimation()
    }

    /**
     * Needs both products, otherwise returns with no changes. All prices are looked up through
     * PriceFormatter, using the tier id from pickAdMessage and the annual id.
     */
    private fun bindPrices(productAdMessage: ProductDetails?, productAnnual: ProductDetails?) {
        if (productAdMessage == null || productAnnual == null) return

        val ad = pickAdMessage()
        // All whitespace is removed, so a formatted price such as 59,99 € becomes 59,99€ before it
        // goes into any text.
        val adMessageSpaces = PriceFormatter.formatPrice(ad).replace("\\s+".toRegex(), "")
        val annualSpaces = PriceFormatter.formatPrice(getString(R.string.premium_annual)).replace("\\s+".toRegex(), "")
        // An empty numeric price skips the whole binding; toFloat would throw
        // NumberFormatException on it.
        if (!PriceFormatter.numericPrice(ad).equals("", ignoreCase = true)) {
            val adPrice = PriceFormatter.numericPrice(ad).toFloat()
            val annualPriceTotal = PriceFormatter.numericPrice(getString(R.string.premium_annual)).toFloat()

            // Yearly price in micros spread over 12 months
            val perYear = 12000000f
            // Example: a numeric price of 59990000 divided by 12000000 is 4.99916..., which the
            // DOWN rounding below truncates to 4.99 rather than rounding it to 5.00.
            val adPricePartial = adPrice / perYear
            val annualPricePartial = annualPriceTotal / perYear
            // A DecimalFormat built from a pattern uses the default locale's symbols, so the
            // decimal separator may be a comma.
            val decimalFormat = DecimalFormat("0.00")
            decimalFormat.roundingMode = RoundingMode.DOWN
            val adPricePartialFormatted = decimalFormat.format(adPricePartial)
            val annualPricePartialFormatted = decimalFormat.format(annualPricePartial)

            // Strips the price to digits only. The first pass drops the listed punctuation,
            // including the dot, and the second drops any other non-digit. For a formatted price
            // of $59.99 the result is 5999.
            val adMessageStrikeThrough = adMessageSpaces
                .replace("[-+.^:,]".toRegex(), "")
                .replace("[^\\d.]".toRegex(), "")
                .replace("\\s+".toRegex(), "")

            // The second format argument loses its punctuation but keeps currency symbols, so
            // $59.99 becomes $5999, which contains the digit run computed above.
            val premiumOfferSale = getString(
                R.string.premium_seasonal_sale_text_4,
                annualPricePartialFormatted,
                adMessageSpaces.replace("\\p{P}".toRegex(), "").replace("\\s+".toRegex(), "")
            )
            // The digit run is used as a regex and replaced by the monthly figure, so with the
            // figures from the examples above, $5999 in the sale text becomes $4.99.
            val premiumOfferSaleClear = premiumOfferSale.replace(adMessageStrikeThrough.toRegex(), adPricePartialFormatted)

            val span = SpannableString(premiumOfferSaleClear)
            // Strikes through the annual monthly figure inside the sale text.
            applyStrikethrough(span, annualPricePartialFormatted)
            binding.salePriceText.text = span

            val priceSpan = SpannableString(annualSpaces)
            applyStrikethrough(priceSpan, annualSpaces)
            applyColorSpan(priceSpan, annualSpaces, ContextCompat.getColor(this@PremiumIncrementalOfferActivity, R.color.text_msg_premium))

            // Zero days selects a message with no day count. Otherwise the days go into the format
            // and only the then-just part is colored.
            val days = PriceFormatter.offerDays(ad)

            var priceMessageSpan = SpannableString(getString(R.string.premium_seasonal_sale_days_and_offer, days))
            if (days == 0) {
                priceMessageSpan = SpannableString(getString(R.string.premium_seasonal_sale_offer))
                applyColorSpan(priceMessageSpan, getString(R.string.premium_seasonal_sale_offer), ContextCompat.getColor(this@PremiumIncrementalOfferActivity, R.color.text_msg_premium))
            } else {
                applyColorSpan(priceMessageSpan, getString(R.string.premium_seasonal_sale_then_just), ContextCompat.getColor(this@PremiumIncrementalOfferActivity, R.color.text_msg_premium))
            }

            // Reads as the offer message, then the struck and colored annual price, then the tier
            // price per year.
            val priceBuilder = SpannableStringBuilder()
                .append(priceMessageSpan).append(" ")
                .append(priceSpan).append(" ")
                .append("$adMessageSpaces/${getString(R.string.premium_subscription_year)}")
            binding.annualPriceText.text = priceBuilder

            // The same annual price, struck through but without the color span, for the offer
            // text.
            val offer = SpannableString(annualSpaces)
            applyStrikethrough(offer, annualSpaces)
            val offerBuilder = SpannableStringBuilder()
                .append(getString(R.string.premium_seasonal_sale_offer)).append(" ")
                .append(offer).append(" ")
                .append("$adMessageSpaces/${getString(R.string.premium_subscription_year)}")
            binding.offerText.text = offerBuilder

            // Title with the offer percentage, switched to the named variant when a user name is
            // stored. The percentage text inside it is then colored.
            var title = SpannableString(getString(R.string.premium_incremental_offer_title, trackOfferLoaded()))
            if (NameSettings.getUserName() != null) {
                title = SpannableString(
                    getString(
                        R.string.premium_incremental_offer_name_title,
                        trackOfferLoaded(),
                        NameSettings.getUserName()
                    ))
            } else {
                binding.titleText.text = getString(R.string.premium_incremental_offer_title, trackOfferLoaded())
            }
            applyColorSpan(title, trackOfferLoaded(), ContextCompat.getColor(this@PremiumIncrementalOfferActivity, R.color.colored_2))
            binding.titleText.text = title
            binding.messageText.text = getString(R.string.premium_incremental_offer_message, trackOfferLoaded())

            // Fades the price views to full opacity over 400 ms, only once prices have been bound.
            binding.salePriceText.animate().setDuration(400).alpha(1f)
            binding.ribbonText.animate().setDuration(400).alpha(1f)
            binding.priceText.animate().setDuration(400).alpha(1f)
        }
    }

    /**
     * The purchase listener is registered before products are fetched, so it is in place before
     * any buy press can start a purchase.
     */
    private fun setupBilling() {
        BillingManager.registerPurchaserListener(this@PremiumIncrementalOfferActivity, purchaseListener)
        BillingManager.fetchAvailableProducts(this@PremiumIncrementalOfferActivity, productsListener, true)
    }

    private fun setupLayoutListener() {
        // The listener shows the divider at most once and removes itself after the first layout
        // pass.
        binding.linearHeader.viewTreeObserver.addOnGlobalLayoutListener(DividerLayoutListener(binding))
    }

    /**
     * Registered as a property initializer, because registerForActivityResult must be called
     * before the activity is started. RESULT_OK from the options screen is passed on to the caller
     * and this screen finishes; any other result leaves it open.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            val data = Intent()
            setResult(RESULT_OK, data)
            finishWithAnimation()
        }
    }

    /**
     * Closing reports RESULT_OK when the user is already premium, otherwise RESULT_CANCELED.
     */
    private fun closeWithResult() {
        val data = Intent()
        if (AppSettings.isPremium()) {
            setResult(RESULT_OK, data)
        } else {
            setResult(RESULT_CANCELED, data)
        }
        finishWithAnimation()
    }

    private fun setupClickListeners() {
        binding.closeButton.setOnClickListener {
            handleCloseClicked()
            closeWithResult()
        }
        binding.termsButton.setOnClickListener {
            Analytics.logEvent("Settings - Terms Touched", "Source Screen" to "Premium Screen - Sale")
            SubscriptionHelper.openUrl(this@PremiumIncrementalOfferActivity, getString(R.string.terms_and_conditions_url))
        }
        binding.restoreButton.setOnClickListener {
            Analytics.logEvent("Restore Touched", "Source Screen" to "Premium Screen - Sale")
            // The dialog is stored in the field so the restore result can dismiss it.
            progressDialog = KeyboardUtils.showProgressDialog(this@PremiumIncrementalOfferActivity, getString(R.string.restoring), false)
            BillingManager.connectAndGetPurchases2(this@PremiumIncrementalOfferActivity, true, restoreListener)
        }
        binding.buyButton.setOnClickListener {
            // The tier is recomputed at click time from the install date, with the same thresholds
            // used for the displayed prices.
            val ad = pickAdMessage()

            BillingManager.purchaseSku(ad, this@PremiumIncrementalOfferActivity, PurchaseEvent(
                "Premium Purchased",
                "Ad Sale",
                campaign,
                placement,
                null,
                "Premium Screen - Sale"
            ), true)
        }
        binding.optionsButton.setOnClickListener {
            Analytics.logEvent("Premium - Others Touched", "Source Screen" to "Premium Screen - Sale")
            val intent = Intent(this@PremiumIncrementalOfferActivity, PremiumOptionsActivity::class.java)
            intent.putExtra(IntentExtras.EXTRA_SOURCE, "Ad Sale")
            intent.putExtra(IntentExtras.EXTRA_CAMPAIGN, campaign)
            intent.putExtra(IntentExtras.EXTRA_PLACEMENT, placement)
            // Launched through resultLauncher, so a purchase made on the options screen also
            // finishes this screen.
            resultLauncher.launch(intent)
        }
        // Registered with a null lifecycle owner, so the callback is not tied to the activity
        // lifecycle. Back runs the shared handler and then closes with the same result rules as
        // the close button.
        onBackPressedDispatcher.addCallback(null) {
            this@PremiumIncrementalOfferActivity.handleBackPressed()
            closeWithResult()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // The bar and the header both get the top system bar inset as their top margin. Returning
        // CONSUMED keeps the insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets ->
            (binding.relativeBar.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top
                binding.relativeBar.layoutParams = this
            }
            (binding.linearHeader.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top
                binding.linearHeader.layoutParams = this
            }

            WindowInsetsCompat.CONSUMED
        }

        // EXTRA_SOURCE takes precedence; without it, a reminder extra sets the source to Reminder.
        // Missing extras leave the fields null.
        intent?.let {
            if (it.hasExtra(IntentExtras.EXTRA_SOURCE)) {
                source = it.getStringExtra(IntentExtras.EXTRA_SOURCE)
            } else if (it.hasExtra(IntentExtras.EXTRA_REMINDER)) {
                source = "Reminder"
            }
            if (it.hasExtra(IntentExtras.EXTRA_CAMPAIGN)) {
                campaign = it.getStringExtra(IntentExtras.EXTRA_CAMPAIGN)
            }
            if (it.hasExtra(IntentExtras.EXTRA_PLACEMENT)) {
                placement = it.getStringExtra(IntentExtras.EXTRA_PLACEMENT)
            }
            if (it.hasExtra(IntentExtras.EXTRA_EXTRA_INFO)) {
                extraInfo = it.getStringExtra(IntentExtras.EXTRA_EXTRA_INFO)
            }
        }

        // Counts each creation, including recreation after a configuration change.
        AppSettings.setViewCount(AppSettings.getViewCount() + 1)

        Analytics.trackOriginEvent("Premium Incremental Offer - Viewed", source, placement, campaign, extraInfo, "Premium Screen - Incremental Offer", null)

        initStatusBar()
        initToolbar()
        setupClickListeners()
        setupLayoutListener()
        // Started last, after the views and listeners are set up, so the product result binds into
        // a ready layout.
        setupBilling()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
