/*
 * Shows the paywall screen for HtwPremiumActivity and turns view model state into navigation and
 * activity results. It loads products once, then reacts to each purchase or restore event by
 * showing a message, setting the result and closing. User actions are built as callbacks, bundled
 * into PremiumActions and passed to one of three screen variants, chosen by the annual trial
 * length and the trial source. Both the back button and the screen's back action go through
 * `close`, which may open a sale offer instead of closing.
 */
package com.velmerel.view.premium

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.base.BaseActivity
import app.common.util.IntentKeys
import app.common.util.isResultOk
import app.common.util.launchVerticalSplit
import app.common.util.termsAndConditionsUrl
import app.common.util.trackCloseClicked
import app.ui.tables.LoadingDialog
import app.resources.ResourceIds
import abtest.AbTests
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.PremiumActivityLauncher
import com.velmerel.managers.ScreenTracker
import com.velmerel.managers.SnackbarItem
import com.velmerel.managers.SnackbarValue
import com.velmerel.managers.ToastManager
import com.velmerel.managers.rememberMutableSnackbarHostState
import premium.PaywallEvent
import premium.PremiumActions
import premium.toBundle
import premium.dualscreen.DualPremiumScreen
import premium.dualscreen.GamesPremiumScreen
import premium.dualscreen.HowTrialWorksContent
import premium2.AppPremiumState
import premium2.PaywallProducts
import premium2.PlanType

@Composable
fun PremiumContent(activity: HtwPremiumActivity) {

    val context = LocalContext.current
    // Walks the context wrapper chain up to a BaseActivity and throws if there is none; many
    // callbacks below use this activity as their launching context.
    val billing = LocalContext.current.getActivityFromContext<BaseActivity>()
    val scaffoldState = rememberMutableSnackbarHostState()
    // Drives the processing dialog: `restore` sets it to true, and a purchase error, a completed
    // restore or dismissing the dialog sets it back to false.
    val sheetVisible = remember { mutableStateOf(false) }
    val uiState = activity.viewModel.stateFlow.collectAsState()

    // ── First-run product load ────────────────────────────────────────────────────
    LaunchedEffect(Unit) {
        val origin = context
        // Keyed on Unit, so this runs once while the composable stays in composition, not on every
        // recomposition.
        activity.viewModel.loadProducts(
            PaywallProducts.createPostOnboardingBucket(origin)
        )
    }

    // ── UI event handling ─────────────────────────────────────────────────────────
    LaunchedEffect(uiState.getUiState().uiAction) {
        // The effect restarts each time `uiAction` changes. Purchased does not call resetFlags,
        // because the screen closes instead.
        when (val event = uiState.getUiState().uiAction?.event) {
            is PaywallEvent.Purchased -> {
                ToastManager.addMessage(SnackbarValue(context.getString(ResourceIds.premium_success_purchase_title)))
                // The origin from the current state is returned to the caller as an extra under
                // IntentKeys.origin.
                activity.setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra(IntentKeys.origin, uiState.getUiState().origin)
                )
                activity.closeScreen(activity)
            }
            is PaywallEvent.PurchaseError -> {
                sheetVisible.setSheetVisible(false)
                val msg = context.getString(ResourceIds.premium_could_not_process_purchase_title)
                scaffoldState.showSnackbar(SnackbarItem.TextItem(msg))
                activity.viewModel.resetFlags()
            }
            is PaywallEvent.PurchaseCancelled -> activity.viewModel.resetFlags()
            is PaywallEvent.Restored -> {
                sheetVisible.setSheetVisible(false)
                ToastManager.addMessage(SnackbarValue(context.getString(ResourceIds.premium_success_restore_title)))
                activity.setResult(Activity.RESULT_OK)
                activity.closeScreen(activity)
                activity.viewModel.resetFlags()
            }
            null -> Unit
        }
    }

    // Dismissing the dialog only clears the flag and does not cancel the restore in progress.
    if (sheetVisible.isVisible) {
        LoadingDialog(stringResource(ResourceIds.shared_processing_label)) {
            sheetVisible.hideSheet()
        }
    }

    // ── Activity launchers ────────────────────────────────────────────────────────
    val resultLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Used by `openOthers`: this screen sets a result and closes only when the options screen
        // returns OK, and otherwise stays open.
        if (it.isResultOk) {
            val intent = Intent().putExtra(IntentKeys.origin, uiState.getUiState().origin)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.closeScreen(activity)
        }
    }
    // Used for the sale offer: this screen closes whatever the outcome, but passes RESULT_OK with
    // the origin only when the sale screen returned OK.
    val senderLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.isResultOk) {
            activity.setResult(Activity.RESULT_OK, Intent().putExtra(IntentKeys.origin, uiState.getUiState().origin))
        }
        activity.closeScreen(activity)
    }

    // ── Stable callbacks ──────────────────────────────────────────────────────────
    val origin = uiState.getUiState().origin
    // Callbacks are remembered per origin, so they are rebuilt when the origin changes. Values
    // that must be fresh are read through `getUiState()` when a callback runs.
    val purchase = remember(origin) { { activity.viewModel.startPurchase(billing) } }
    val restore = remember(origin) { { sheetVisible.setSheetVisible(true); activity.viewModel.restorePurchase() } }
    // Shows the sale offer for eligible origins, otherwise closes the screen
    val close: () -> Unit = remember(origin) {
        {
            // Reads the origin again when the callback runs rather than using the one captured at
            // composition.
            val currentOrigin = uiState.getUiState().origin
            // The sale offer needs all three checks: a non-null origin, an origin listed in
            // saleOrigins, and canShowSaleOffer. Otherwise the screen just closes.
            if (currentOrigin != null &&
                ScreenTracker.saleOrigins.contains(currentOrigin) &&
                ScreenTracker.canShowSaleOffer()
            ) {
                // The offer is marked as shown before the launch, so a back press during the
                // launch does not count toward another showing.
                ScreenTracker.markSaleOfferShown()
                val intent = PremiumActivityLauncher.saleIntent(context)
                // The sale screen gets a fixed origin label, and the real origin is moved into
                // sourceOrigin.
                intent.putExtra(IntentKeys.origin, "Sale Offer Cascade")
                intent.putExtra(IntentKeys.sourceOrigin, currentOrigin)
                launchVerticalSplit(senderLauncher, billing, intent)
            } else {
                activity.closeScreen(billing)
            }
        }
    }
    val openTerms = remember(origin) { { AnalyticsManager2.logEvent("Settings - Terms Touched"); IntentHelper.openUrl(billing, context.termsAndConditionsUrl) } }
    val openOthers = remember(origin) {
        {
            AnalyticsManager2.registerActionPair("Premium - Others Touched", "Source Screen" to "Premium Screen - Htw")
            val intent = Intent(activity, OptionsPremiumActivity::class.java)
            // Forwards the trial info as extras so the options screen gets the same trial data.
            intent.putExtras(activity.viewModel.trialInfo.toBundle())
            launchVerticalSplit(resultLauncher, billing, intent)
        }
    }
    val onPlanSelected = remember(origin) {
        { plan: PlanType ->
            val oldPlan = uiState.getUiState().selected
            // `oldPlan` is read before selectPlan, so the check below sees the change. For
            // example, going from monthly to annual with AbTests enabled starts a purchase, while
            // tapping annual again only selects it.
            activity.viewModel.selectPlan(plan)
            if (AbTests.isEnabled && plan != oldPlan) purchase()
        }
    }
    // The onBack action logs the close click before running the shared `close` logic.
    val premiumActions = remember(origin) {
        PremiumActions(
            onChangeProduct = onPlanSelected,
            onBack = {
                activity.trackCloseClicked("Premium Screen")
                close()
            },
            onRestore = restore,
            onOthers = openOthers,
            onPurchase = purchase,
            onTerms = openTerms,
        )
    }

    // ── Screen dispatch ───────────────────────────────────────────────────────────
    if (uiState.getUiState().annual.trialDays != 0) {
        // A nonzero annual trial length, such as 7 days, chooses this layout. It gets no
        // onChangeProduct, so plan changes are not wired here.
        HowTrialWorksContent(
            viewState = uiState.getUiState(),
            snackbarHostState = scaffoldState,
            onPurchase = premiumActions.onPurchase,
            onRestore = premiumActions.onRestore,
            onBack = premiumActions.onBack,
            onTerms = premiumActions.onTerms,
            onOthers = premiumActions.onOthers,
        )
    } else {
        // A null source becomes an empty string, which falls through to DualPremiumScreen.
        val source = activity.viewModel.trialInfo.source.orEmpty()
        // Only an exact match on this source shows the games layout, which also gets no plan
        // change callback.
        if (source == "Games Library") {
            GamesPremiumScreen(
                viewState = uiState.getUiState(),
                snackbarHostState = scaffoldState,
                onBack = premiumActions.onBack,
                onRestore = premiumActions.onRestore,
                onOthers = premiumActions.onOthers,
                onBuy = premiumActions.onPurchase,
                onTerms = premiumActions.onTerms,
            )
        } else {
            // The arguments are positional, so their order must match DualPremiumScreen's
            // parameter order.
            DualPremiumScreen(
                uiState.getUiState(),
                scaffoldState,
                premiumActions.onChangeProduct,
                premiumActions.onBack,
                premiumActions.onRestore,
                premiumActions.onOthers,
                premiumActions.onPurchase,
                premiumActions.onTerms,
            )
        }
    }

    // Close: if we came from a "sale" flow, show the sale variant
    androidx.activity.compose.BackHandler(onBack = {
        AnalyticsManager2.trackBackButton("Premium Screen")
        close()
    })
}

/**
 * `reified` allows the `is T` check at run time. The loop returns the first context in the chain
 * that is a T, and reaching a context that is not a ContextWrapper ends the search with
 * IllegalStateException.
 */
internal inline fun <reified T : Activity> Context.getActivityFromContext(): T {
    var current: Context = this
    while (current is ContextWrapper) {
        if (current is T) return current
        current = current.baseContext
    }
    throw IllegalStateException("No activity found")
}

/**
 * These thin accessors give the Boolean state sheet-style names. Each one reads or writes `value`
 * directly.
 */
internal val MutableState<Boolean>.isVisible: Boolean get() = value
private fun MutableState<Boolean>.hideSheet() = setSheetVisible(false)
internal fun MutableState<Boolean>.setSheetVisible(visible: Boolean) {
    value = visible
}

/**
 * Reading `value` during composition subscribes the caller, so the screen recomposes whenever the
 * collected flow emits.
 */
internal fun State<AppPremiumState>.getUiState(): AppPremiumState = value
