/*
 * Shows a Compose sale paywall and routes its purchase, restore, exit and navigation actions.
 * onCreate reads the launch extras and fills in defaults, picks or restores a sale-rotation
 * impression, sets analytics super properties and logs the view, then sets SaleContent as the
 * content. SaleContent collects the view model's state, loads products, shows the loading and exit
 * dialogs, and turns billing events into messages on the GameSearchState host. Both the X button
 * and system back go through handleBackRequest. The rotation impression is saved in
 * onSaveInstanceState and rebuilt in onCreate, and onDestroy unsets the analytics properties that
 * onCreate added.
 */
package com.velmerel.view.premium

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.velmerel.managers.ActionItem
import com.velmerel.managers.GameSearchState
import com.velmerel.managers.Analytics
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.rememberGameSearchState
import keys.HostActivity
import billing.BillingEvent
import app.util.IntentExtras
import app.common.util.isResultOk
import common.isSameProduct
import app.ui.tables.DoubleButtonMessageDialog
import app.ui.tables.IllustrationVariant
import app.ui.tables.LoadingDialog
import app.ui.tables.BackHandlerTracker
import app.premium.SalePremiumScreen
import app.premium.discountPercent
import resources.R
import an.CreativeType
import sale.SaleOfferIntentHandler
import sale.SaleRotation
import up.PremiumState
import app.premium.SalePremiumViewModel
import app.theme.AppTheme
import kotlinx.coroutines.launch

/**
 * Activity wrapper for SalePremiumScreen
 */
class SalePremiumActivity : HostActivity() {

    /**
     * Launch extras copied in onCreate. sourceName and saleType can get defaults there, and the
     * values are forwarded to the other-plans screen, the purchase call and analytics.
     */
    private var sourceName: String? = null
    private var offerId: String? = null
    private var campaignId: String? = null
    private var saleType: String? = null
    /**
     * Changed only when the "from_splash" extra is present; otherwise it stays false.
     */
    private var fromSplash: Boolean = false
    /**
     * Passed to SalePremiumScreen as showPrice.
     */
    private var noDiscount: Boolean = false

    private val viewModel: SalePremiumViewModel by viewModels()
    /**
     * Set in onCreate: a new impression on a fresh start, or one rebuilt from the saved bundle
     * after recreation. It is null when the saved index is 0 or less, and then SaleAnimatedContent
     * falls back to defaultPaywall.
     */
    private var rotation: SaleRotation.Impression? = null

    /**
     * Evaluated once, when the activity instance is constructed, so it is fixed for this
     * instance's lifetime.
     */
    private val defaultPaywall: CreativeType? = SaleRotation.defaultPaywall()

    @Composable
    private fun SaleContent() {
        val context = LocalContext.current
        val accessory = rememberGameSearchState()
        val scope = rememberCoroutineScope()

        // Walk the context chain up to the hosting activity
        var current: Context = this
        // The walk starts at this activity itself, so the SalePremiumActivity check ends the loop
        // on its first pass. Reaching a non-ContextWrapper before a match would throw.
        while (true) {
            if (current !is ContextWrapper) {
                throw IllegalStateException("No activity found")
            }
            if (current is SalePremiumActivity) {
                break
            }
            current = current.baseContext
        }
        val activity = current as SalePremiumActivity

        // ViewModel state
        val uiState by viewModel.uiState.collectAsState()
        // Remembered flag shared by the dialog below and by handleBackRequest; setting it to true
        // shows the exit dialog.
        val isExitDialogShown = remember { mutableStateOf(false) }

        // The Unit key runs this once when SaleContent enters composition; recompositions do not
        // reload products.
        LaunchedEffect(Unit) {
            viewModel.loadProducts(context)
        }

        // A percent of 30 gives the text "30%"; a null percent leaves discountText null.
        val discountPercent = discountPercent(uiState)
        val discountText = discountPercent?.let { "$it%" }
        val price = uiState.saleOffer.price

        // Keyed on both values, so it tracks once with the initial values and again each time
        // either the text or the price changes.
        LaunchedEffect(discountText, price) {
            viewModel.trackSaleShown(saleType, discountText, price)
        }

        // The other-plans screen is started through this launcher, and its result goes to
        // onPurchaseResult.
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onPurchaseResult(result)
        }

        // Exit Dialog
        if (isExitDialogShown.value) {
            // onDismiss, the close button and onCancelTap all log the same event and only clear
            // the flag. Only the confirm button ends the activity, through onExitConfirmed.
            DoubleButtonMessageDialog(
                onDismiss = {
                    Analytics.trackEvent("Premium Sale Exit Popup - Close Button Tapped")
                    isExitDialogShown.value = false
                },
                icon = R.drawable.sale_exit_icon,
                illustration = IllustrationVariant.SALE_DISMISS_ALERT.resolve(),
                title = stringResource(R.string.sale_exit_title),
                message = stringResource(R.string.sale_exit_message),
                confirmButton = stringResource(R.string.sale_exit_confirm) to {
                    onExitConfirmed(isExitDialogShown)
                },
                dismissButton = stringResource(R.string.close) to {
                    Analytics.trackEvent("Premium Sale Exit Popup - Close Button Tapped")
                    isExitDialogShown.value = false
                },
                onVisible = {
                    Analytics.trackEvent("PremiumSale-Exit Dialog-Viewed")
                },
                onCancelTap = {
                    Analytics.trackEvent("Premium Sale Exit Popup - Close Button Tapped")
                    isExitDialogShown.value = false
                }
            )
        }

        LaunchedEffect(Unit) {
            Analytics.trackEvent("PremiumSale-Exit Dialog-Viewed")
        }

        // Loading dialog
        if (uiState.isLoading) {
            LoadingDialog(message = stringResource(R.string.loading))
        }

        // Keyed on billingEvent, so each new event value triggers once, and an equal value does
        // not re-trigger. Messages run on the remembered scope, so a message already showing is
        // not cancelled when the key changes.
        LaunchedEffect(uiState.billingEvent) {
            when (uiState.billingEvent) {
                is BillingEvent.PurchaseCompleted -> scope.launch { showPurchaseCompletedMessage(accessory) }
                is BillingEvent.RestoreCompleted -> scope.launch { showRestoreCompletedMessage(accessory) }
                is BillingEvent.NothingToRestore -> scope.launch { showNothingToRestoreMessage(accessory) }
                else -> Unit
            }
        }

        // Main view
        AnimatedVisibility(
            visible = isSameProduct(uiState.saleOffer.productId, uiState.productDetails.productId),
            enter = fadeIn()
        ) {
            // Hidden until isSameProduct matches the offer's product id with the loaded product
            // details, then faded in.
            SaleAnimatedContent(
                uiState = uiState,
                accessory = accessory,
                context = context,
                launcher = launcher,
                activity = activity,
                isExitDialogShown = isExitDialogShown
            )
        }

        // System back takes the same path as the X button, through handleBackRequest.
        BackHandlerTracker(
            screenName = "Premium Sale Screen",
            onBack = {
                onSaleClosed(isExitDialogShown)
            }
        )
    }

    @Composable
    private fun SaleAnimatedContent(
        uiState: PremiumState,
        accessory: GameSearchState,
        context: Context,
        launcher: ActivityResultLauncher<Intent>,
        activity: SalePremiumActivity,
        isExitDialogShown: MutableState<Boolean>
    ) {
        // The rotation's paywall wins; a null rotation or a rotation with a null paywall falls
        // back to defaultPaywall, which may itself be null.
        val paywall = rotation?.paywall ?: defaultPaywall
        SalePremiumScreen(
            state = uiState,
            hostState = accessory,
            onBackClicked = {
                // X tap
                exitSale(isExitDialogShown)
            },
            onRestoreClicked = {
                onRestoreTapped()
            },
            onOthersClicked = {
                onOthersTapped(context, launcher, this@SalePremiumActivity)
            },
            onPurchaseClicked = {
                onUpgradeTapped(activity)
            },
            onTermsClicked = {
                openSubscriptions()
            },
            expVariant = paywall,
            showPrice = noDiscount
        )
    }

    // region Actions

    private fun exitSale(isExitDialogShown: MutableState<Boolean>) {
        handleBackRequest(isExitDialogShown)
    }

    private fun onRestoreTapped() {
        Analytics.logEvent("Restore Touched", "Source Screen" to "Premium Screen - Old")
        // SaleContent shows messages for RestoreCompleted and NothingToRestore when they appear as
        // uiState.billingEvent.
        viewModel.restorePurchases()
    }

    private fun onOthersTapped(
        context: Context,
        launcher: ActivityResultLauncher<Intent>,
        activity: SalePremiumActivity
    ) {
        Analytics.logEvent("Premium - Others Touched", "Source Screen" to "Premium Screen - Old")
        // Forwards this screen's extras, any of which may be null. The tracking id is read from
        // the current intent each time.
        val intent = IntentFactory.getPremiumIntent(context)
        intent.putExtra(IntentExtras.SOURCE_NAME, activity.sourceName)
        intent.putExtra(IntentExtras.OFFER_ID, activity.offerId)
        intent.putExtra(IntentExtras.CAMPAIGN_ID, activity.campaignId)
        intent.putExtra(IntentExtras.SALE_TYPE, activity.saleType)
        intent.putExtra(IntentExtras.TRACKING_ID, activity.intent.getStringExtra(IntentExtras.TRACKING_ID))
        launcher.launch(intent)
    }

    private fun onUpgradeTapped(activity: SalePremiumActivity) {
        // sourceName here is the value after onCreate's defaults and any later change made by
        // onNewIntent.
        viewModel.purchase(activity, sourceName)
    }

    private fun openSubscriptions() {
        ExternalLinks.openSubscriptionSettings(this)
    }

    private fun onSaleClosed(isExitDialogShown: MutableState<Boolean>) {
        handleBackRequest(isExitDialogShown)
    }

    /**
     * Clears the flag, then finishes with RESULT_CANCELED and an empty Intent.
     */
    private fun onExitConfirmed(isExitDialogShown: MutableState<Boolean>) {
        Analytics.trackEvent("Premium Sale Exit Popup - Confirm Button Tapped")
        isExitDialogShown.value = false
        setResult(Activity.RESULT_CANCELED, Intent())
        closeScreen(this)
    }

    // Premium users leave right away; everyone else sees the exit dialog first
    private fun handleBackRequest(isExitDialogShown: MutableState<Boolean>) {
        // Premium users leave at once with RESULT_OK; everyone else gets the exit dialog.
        val isPremium = SettingsManager.isPremium()
        if (isPremium) {
            setResult(Activity.RESULT_OK, Intent())
            closeScreen(this)
        } else {
            isExitDialogShown.value = true
        }
    }

    private fun onPurchaseResult(result: ActivityResult) {
        // A non-OK result from the other-plans screen leaves this screen open.
        if (result.isResultOk) {
            setResult(Activity.RESULT_OK, Intent())
            closeScreen(this)
        }
    }

    private suspend fun showPurchaseCompletedMessage(accessory: GameSearchState) {
        // Called from coroutines launched by the billing-event effect. The text is resolved from
        // this activity's resources at call time.
        accessory.show(ActionItem.TitleItem(getString(R.string.purchase_completed)))
    }

    private suspend fun showRestoreCompletedMessage(accessory: GameSearchState) {
        accessory.show(ActionItem.TitleItem(getString(R.string.restore_completed)))
    }

    private suspend fun showNothingToRestoreMessage(accessory: GameSearchState) {
        accessory.show(ActionItem.TitleItem(getString(R.string.nothing_to_restore)))
    }

    // endregion
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The hasExtra guards leave each field null when its extra is absent.
        if (intent.hasExtra(IntentExtras.SOURCE_NAME)) {
            sourceName = intent.getStringExtra(IntentExtras.SOURCE_NAME)
        }
        if (intent.hasExtra(IntentExtras.OFFER_ID)) {
            offerId = intent.getStringExtra(IntentExtras.OFFER_ID)
        }
        if (intent.hasExtra(IntentExtras.CAMPAIGN_ID)) {
            campaignId = intent.getStringExtra(IntentExtras.CAMPAIGN_ID)
        }
        if (intent.hasExtra(IntentExtras.SALE_TYPE)) {
            saleType = intent.getStringExtra(IntentExtras.SALE_TYPE)
        }
        if (intent.hasExtra("from_splash")) {
            fromSplash = intent.getBooleanExtra("from_splash", false)
        }
        // Read without a guard; the default false covers a missing extra.
        noDiscount = intent.getBooleanExtra("dormero_sale_no_discount", false)

        // Defaults are written back into the intent so that later reads of the intent see them.
        // saleType is defaulted only when sourceName was also missing. With no extras, the values
        // become "Ad Sale" and "Sale"; with a source but no type, saleType stays null.
        if (sourceName == null) {
            sourceName = "Ad Sale"
            intent.putExtra(IntentExtras.SOURCE_NAME, sourceName)

            if (saleType == null) {
                saleType = "Sale"
                intent.putExtra(IntentExtras.SALE_TYPE, saleType)
            }
        }

        // Runs only on a fresh start, so a recreated activity does not process the launch intent
        // again.
        if (savedInstanceState == null) {
            SaleOfferIntentHandler.handle(intent)
        }

        // On a restore, for example a saved index of 2 and slot 3, this gives
        // Impression(forCreativeSlot(3), 2). A missing or non-positive index gives null.
        rotation = when {
            savedInstanceState == null -> SaleRotation.nextImpression()
            else -> {
                val i = savedInstanceState.getInt("sale_rotation_impression_index", 0)
                when {
                    i <= 0 -> null
                    else -> SaleRotation.Impression(
                        CreativeType.forCreativeSlot(
                            savedInstanceState.getInt("sale_rotation_creative_slot", 0)
                        ),
                        i
                    )
                }
            }
        }

        rotation?.let { impression ->
            Analytics.addSuperProperties("Sale Rotation Slot" to impression.impressionIndex.toString())
            // Set only when the impression has a paywall. The slot property is set whenever an
            // impression exists.
            impression.paywall?.let {
                Analytics.addSuperProperties("Paywall Id" to it.id)
            }
        }

        // Runs after the rotation block with the same "Paywall Id" key, so both calls are made
        // when both paywalls exist.
        defaultPaywall?.let {
            Analytics.addSuperProperties("Paywall Id" to it.id)
        }

        // The tracking id extra, not the offerId field, is passed as offerId.
        Analytics.trackOriginEvent(
            "Premium Sale View",
            sourceName,
            null,
            null,
            saleType,
            "Premium Screen - Sale",
            null,
            offerId = intent.getStringExtra(IntentExtras.TRACKING_ID)
        )

        // Only the presence of the reminder extra is checked, not its value.
        if (intent.hasExtra(IntentExtras.SALE_REMINDER)) {
            Analytics.trackOriginEvent(
                "Sale Reminder - Opened",
                "Ad Sale",
                null,
                null,
                null,
                "Premium Screen - Sale",
                null
            )
        }

        setContent {
            AppTheme {
                SaleContent()
            }
        }
    }

    override fun onDestroy() {
        // Mirrors onCreate: with a rotation, both keys are unset; without one, only "Paywall Id"
        // is unset, and only when defaultPaywall exists.
        if (rotation != null) {
            Analytics.unsetUserProperties("Sale Rotation Slot", "Paywall Id")
        } else if (defaultPaywall != null) {
            Analytics.unsetUserProperties("Paywall Id")
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Activity.onNewIntent does not replace getIntent(), so later reads of intent still see
        // the launch intent. sourceName changes only when the handler returns true.
        if (SaleOfferIntentHandler.handle(intent)) {
            sourceName = "Sale Offer"
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved without a rotation. On restore, the missing keys read as 0, which
        // rebuilds rotation as null.
        rotation?.let { impression ->
            outState.putInt("sale_rotation_impression_index", impression.impressionIndex)
            // A null paywall is stored as slot 0, and on restore that comes back through
            // CreativeType.forCreativeSlot(0).
            outState.putInt("sale_rotation_creative_slot", impression.paywall?.creativeSlot ?: 0)
        }
    }
}
