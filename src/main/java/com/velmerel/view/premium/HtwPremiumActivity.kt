/*
 * Hosts a premium paywall in Compose, driven by the view model's state flow. Purchase outcomes
 * arrive as an event inside that state. A LaunchedEffect keyed on the event shows a message and
 * then either sets the activity result and closes, or resets the event. A PaywallActions bundle
 * gathers the callbacks, and one of three screens is chosen by the animation variant and the
 * source-screen argument. Closing, by button or system back, may launch a sale-offer activity
 * instead of finishing. Two result launchers route child-activity results into helpers that set
 * RESULT_OK and close.
 */
package com.velmerel.view.premium

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import keys.HostActivity
import com.velmerel.managers.ActionItem
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.OfferPolicy
import com.velmerel.managers.SnackbarManager
import com.velmerel.managers.SnackbarValue
import com.velmerel.managers.rememberGameSearchState
import app.ui.tables.LoadingDialog
import paywall.PaywallActions
import paywall.PurchaseResult
import paywall.premiumExtras
import paywallmodel.HtwPremiumState
import paywallmodel.HtwPremiumViewModel
import premium2.PlanType as PlanOption
import app.premium.screens.DualPremiumScreen
import app.premium.screens.GamesPremiumScreen
import app.premium.screens.HowTrialWorksAnimatedScreen
import app.res.StringIds
import app.theme.AppTheme
import app.util.IntentExtras
import util.LegalUrls
import app.common.util.isResultOk
import app.util.logScreenView
import app.util.AppInstallChecker

class HtwPremiumActivity : HostActivity() {

    private val viewModel: HtwPremiumViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { BuildHost(this) }
    }

    @Composable
    private fun BuildHost(activity: HtwPremiumActivity) {
        AppTheme {
            BuildPremiumContent(activity)
        }
    }

    @Composable
    private fun BuildPremiumContent(activity: HtwPremiumActivity) {
        val context = LocalContext.current
        // Walk up the context chain to the hosting activity.
        var hostContext = LocalContext.current
        // Follows baseContext until it reaches a HostActivity; if a context that is not a
        // ContextWrapper comes first, composition fails with IllegalStateException.
        while (hostContext !is HostActivity) {
            if (hostContext !is ContextWrapper) {
                throw IllegalStateException("No activity found")
            }
            hostContext = hostContext.baseContext
        }
        val host = hostContext as HostActivity
        val searchState = rememberGameSearchState()
        var showLoading by remember { mutableStateOf(false) }
        // The State holder itself goes to the result and close helpers, so they read the origin
        // current when they run instead of a value captured at composition.
        val uiStateHolder = activity.viewModel.state.collectAsState()
        val uiState by uiStateHolder

        // Keyed on Unit, so screen-shown tracking runs once when this enters composition, not on
        // each recomposition.
        LaunchedEffect(Unit) {
            activity.viewModel.trackScreenShown(context)
        }

        // ── Purchase result ─────────────────────────────────────────
        LaunchedEffect(uiState.purchaseEvent) {
            // Restarts whenever a new event object arrives. Cancelled, Unavailable and Failed call
            // resetResult so the same outcome is not handled again, while Success just finishes; a
            // null event or content falls to else.
            when (uiState.purchaseEvent?.content) {
                is PurchaseResult.Success -> {
                    SnackbarManager.addMessage(SnackbarValue(context.getString(StringIds.purchase_success_message)))
                    activity.setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra(IntentExtras.ORIGIN, uiState.origin)
                    )
                    activity.closeScreen(activity)
                }
                is PurchaseResult.Cancelled -> {
                    activity.viewModel.resetResult()
                }
                is PurchaseResult.Unavailable -> {
                    // Restore sets showLoading, and only Unavailable and Failed clear it here;
                    // Success and Cancelled leave the overlay state as is.
                    showLoading = false
                    searchState.show(
                        ActionItem.TitleItem(context.getString(StringIds.purchase_unavailable_message))
                    )
                    activity.viewModel.resetResult()
                }
                is PurchaseResult.Failed -> {
                    showLoading = false
                    SnackbarManager.addMessage(SnackbarValue(context.getString(StringIds.purchase_failed_message)))
                    // Unlike Success, this sets RESULT_OK with no data intent, so no origin extra
                    // is returned.
                    activity.setResult(Activity.RESULT_OK)
                    activity.closeScreen(activity)
                    activity.viewModel.resetResult()
                }
                else -> Unit
            }
        }

        // ── Loading overlay ─────────────────────────────────────────
        if (showLoading) {
            // Dismissing only clears the local flag; no view-model call is made.
            LoadingDialog(
                message = stringResource(StringIds.loading_message),
                onDismissRequest = { showLoading = false }
            )
        }

        // ── Shared callbacks ────────────────────────────────────────
        val optionsLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            activity.onPurchaseResult(activity, uiStateHolder, result)
        }
        // offerLauncher closes on any result because the offer screen is opened in place of
        // closing, whereas optionsLauncher closes only on an OK result, so backing out of the
        // options screen returns here.
        val offerLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            activity.onResultSimple(activity, uiStateHolder, result)
        }
        // Both closeAction and actions are rebuilt only when origin changes. The onPlanSelected
        // lambda captures uiState from that composition, so its previous-plan comparison sees the
        // selectedPlan captured then.
        val closeAction: () -> Unit = remember(uiState.origin) {
            { activity.onOfferClicked(context, offerLauncher, host, activity, uiStateHolder) }
        }
        val actions = remember(uiState.origin) {
            PaywallActions(
                onPurchase = { activity.viewModel.purchase(host) },
                onContinue = { showLoading = true; activity.viewModel.restore() },
                onClose = {
                    activity.logScreenView("Premium Screen")
                    closeAction()
                },
                onTerms = { activity.onTermsTapped(host, context) },
                onOptions = { activity.onOptionsTapped(activity, host, optionsLauncher) },
                onPlanSelected = { selected -> activity.onPlanSelectedChange(activity, host, uiState, selected) }
            )
        }

        // ── Screen routing ──────────────────────────────────────────
        if (uiState.trialConfig.animationVariant != 0) {
            // Any non-zero animationVariant takes the animated trial screen, whatever the source
            // screen.
            HowTrialWorksAnimatedScreen(
                state = uiState,
                searchState = searchState,
                onClose = actions.onClose,
                onContinue = actions.onContinue,
                onPurchase = actions.onPurchase,
                onAnotherOptions = actions.onOptions,
                onTerms = actions.onTerms,
            )
        } else {
            // A null sourceScreen reads as empty and, like any value other than "Games Library",
            // gets the dual-plan screen.
            when (activity.viewModel.args.sourceScreen.orEmpty()) {
                "Games Library" -> GamesPremiumScreen(
                    state = uiState,
                    hostState = searchState,
                    onPurchaseClicked = actions.onPurchase,
                    onRestoreClicked = actions.onContinue,
                    onTermsClicked = actions.onTerms,
                    onBackClicked = actions.onClose,
                    onOthersClicked = actions.onOptions
                )

                else -> DualPremiumScreen(
                    state = uiState,
                    hostState = searchState,
                    onChangeProduct = actions.onPlanSelected,
                    onPurchaseClicked = actions.onPurchase,
                    onRestoreClicked = actions.onContinue,
                    onTermsClicked = actions.onTerms,
                    onBackClicked = actions.onClose,
                    onOthersClicked = actions.onOptions
                )
            }
        }

        // System back goes through the same closeAction as the close button, with its own
        // analytics event, so it may open the sale offer instead of finishing.
        BackHandler {
            AnalyticsManager.trackBackButtonTapped("Premium Screen")
            closeAction()
        }
    }

    // ── Helpers ─────────────────────────────────────────────────────

    private fun onTermsTapped(host: HostActivity, context: Context) {
        AnalyticsManager.trackEvent("Settings - Terms Touched")
        ExternalLinks.openUrl(host, LegalUrls.termsUrl(context))
    }

    /**
     * Opens the options paywall with the same premium extras this screen was given, started
     * through optionsLauncher so a successful result closes this screen too.
     */
    private fun onOptionsTapped(
        activity: HtwPremiumActivity,
        host: HostActivity,
        launcher: ActivityResultLauncher<Intent>
    ) {
        AnalyticsManager.trackEventWithPair(
            "Premium - Others Touched",
            "Source Screen" to "Premium Screen - Htw"
        )
        val intent = Intent(activity, OptionsPremiumActivity::class.java).apply {
            putExtras(premiumExtras(activity.viewModel.args))
        }
        AppInstallChecker.launch(launcher, host, intent)
    }

    private fun onPlanSelectedChange(
        activity: HtwPremiumActivity,
        host: HostActivity,
        uiState: HtwPremiumState,
        selected: PlanOption
    ) {
        // The plan read before selectPlan decides whether a purchase starts. With plan A selected,
        // tapping plan B selects it and starts a purchase, while tapping plan A again only
        // re-selects it.
        val previousPlan = uiState.selectedPlan
        activity.viewModel.selectPlan(selected)

        // Start the purchase when a different plan gets selected.
        if (selected != previousPlan) {
            activity.viewModel.purchase(host)
        }
    }

    /**
     * Handles the sale-offer screen's result: on OK it passes RESULT_OK with this screen's origin
     * upward, and it closes this screen either way.
     */
    private fun onResultSimple(
        activity: HtwPremiumActivity,
        uiState: State<HtwPremiumState>,
        result: ActivityResult
    ) {
        if (result.isResultOk) {
            activity.setResult(
                Activity.RESULT_OK,
                Intent().putExtra(IntentExtras.ORIGIN, uiState.value.origin)
            )
        }
        activity.closeScreen(activity)
    }

    /**
     * Handles the options paywall's result: only an OK result sets RESULT_OK with the origin and
     * closes; otherwise this paywall stays open.
     */
    private fun onPurchaseResult(
        activity: HtwPremiumActivity,
        uiState: State<HtwPremiumState>,
        result: ActivityResult
    ) {
        if (result.isResultOk) {
            activity.setResult(
                Activity.RESULT_OK,
                Intent().putExtra(IntentExtras.ORIGIN, uiState.value.origin)
            )
            activity.closeScreen(activity)
        }
    }

    private fun onOfferClicked(
        context: Context,
        launcher: ActivityResultLauncher<Intent>,
        host: HostActivity,
        activity: HtwPremiumActivity,
        uiState: State<HtwPremiumState>
    ) {
        // The offer needs a non-null origin listed in OfferPolicy.originKeys and the policy's
        // current approval. The date is saved before the launch, and any other case simply closes
        // the screen.
        val originKey = uiState.value.origin
        val shouldOffer = originKey != null &&
                originKey in OfferPolicy.originKeys &&
                OfferPolicy.shouldShowMotivationOffer()
        if (shouldOffer) {
            OfferPolicy.saveCurrentDate()
            val intent = IntentFactory.getSalePremiumIntent(context)
            // The sale screen gets fixed origin and source values of its own, while the offer name
            // is derived from this screen's origin.
            intent.putExtra(IntentExtras.ORIGIN, "Ad Sale")
            intent.putExtra(IntentExtras.SOURCE, "Sale Offer Cascade")
            intent.putExtra(IntentExtras.OFFER_NAME, OfferPolicy.getDisplayName(originKey))
            AppInstallChecker.launch(launcher, host, intent)
        } else {
            activity.closeScreen(host)
        }
    }
}
