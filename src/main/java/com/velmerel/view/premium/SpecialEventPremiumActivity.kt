/*
 * Hosts a premium paywall for a special event, choosing between a lifetime and a yearly offer
 * screen once a plan type is resolved in the background. On creation it may finish at once for an
 * already premium user opening a winback reminder; otherwise it stores the analytics extras and
 * builds the Compose UI. The view model supplies state for loading, restore outcomes and prices,
 * and takes the purchase and restore calls. Close, back and a successful result from the other
 * plans screen all finish the activity with a result code.
 */
package com.velmerel.view.premium

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import an.PlanType
import an.SpecialEventManager
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ActionItem
import com.velmerel.managers.PremiumActivityLauncher
import com.velmerel.managers.BillingManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.rememberGameSearchState
import reminders.widget.RestoreStatus
import app.res.StringIds
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.LoadingDialog
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.BackHandlerTracker
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import keys.HostActivity
import app.premium.BlackFridayLifetimePremiumScreen
import app.premium.SpecialEventPremiumScreen
import app.theme.AppTheme
import reminders.WinbackReminderHandler
import up.SpecialEventPremiumViewModel
import app.util.IntentExtras
import util.LegalUrls
import app.util.isPriceAvailable
import app.common.util.isResultOk

/**
 * Premium upsell screen for special events, showing either the lifetime or the yearly offer.
 */
class SpecialEventPremiumActivity : HostActivity() {

    /**
     * Holds the state that every composable below reads; purchases run against this activity
     * through it.
     */
    private val viewModel by viewModels<SpecialEventPremiumViewModel>()

    /**
     * Read from the launching intent and passed on to the other plans screen, so its analytics
     * keep the same source, campaign, placement and promo code.
     */
    private var sourceScreen: String? = null
    private var campaign: String? = null
    private var placement: String? = null
    private var promoCode: String? = null
    private var fromSplash: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The winback check runs only on a fresh start, so a configuration change does not record
        // the reminder as opened a second time.
        if (savedInstanceState == null) {
            // Returning before setContent means a finished activity never builds any UI.
            if (handleWinbackIntent(intent)) return
        }
        // The extras are read again on every creation, including recreation, because these fields
        // are not saved in the bundle.
        configureIntentExtras(intent)

        setContent {
            AppTheme {
                val context = LocalContext.current
                val messageHostState = rememberGameSearchState()
                val scope = rememberCoroutineScope()

                // Walk the context chain up to this activity.
                var current: Context = this@SpecialEventPremiumActivity
                // The walk starts at this activity, which is a ContextWrapper of this class, so
                // the first pass breaks and hostActivity is this activity; reaching a context that
                // is not a ContextWrapper throws.
                while (true) {
                    if (current !is ContextWrapper) throw IllegalStateException("No activity found")
                    if (current is SpecialEventPremiumActivity) break
                    current = current.baseContext
                }
                val hostActivity = current as SpecialEventPremiumActivity

                val uiState by viewModel.state.collectAsState()
                // Null means the plan is not resolved yet; being saveable, a recreated screen
                // keeps its last plan while the effect below resolves it again.
                var planType by rememberSaveable { mutableStateOf<PlanType?>(null) }

                LaunchedEffect(Unit) {
                    planType = resolvePlanType()
                }

                // Only an OK result from the other plans screen reports success and closes this
                // one; any other result leaves the paywall open.
                val launcher = rememberLauncherForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) { result ->
                    if (result.isResultOk) {
                        setResult(RESULT_OK, Intent())
                        closeScreen(this@SpecialEventPremiumActivity)
                    }
                }

                LaunchedEffect(Unit) {}

                // The dialog stays up for as long as the view model reports loading, covering
                // purchase and restore work.
                if (uiState.isLoading) {
                    LoadingDialog(stringResource(StringIds.loadingMessage))
                }

                // Keyed on the restore status, so each message shows once per change; the same
                // status twice in a row does not show it again.
                LaunchedEffect(uiState.restoreStatus) {
                    when (uiState.restoreStatus) {
                        RestoreStatus.Restored -> scope.launch {
                            messageHostState.show(ActionItem.TitleItem(getString(StringIds.restoreSuccessMessage)))
                        }

                        RestoreStatus.NothingToRestore -> scope.launch {
                            messageHostState.show(ActionItem.TitleItem(getString(StringIds.restoreEmptyMessage)))
                        }

                        RestoreStatus.Failed -> scope.launch {
                            messageHostState.show(ActionItem.TitleItem(getString(StringIds.restoreErrorMessage)))
                        }

                        else -> Unit
                    }
                }

                val onRestoreClick: () -> Unit = {
                    AnalyticsManager.trackEventWithPair("Restore Touched", "Source Screen" to "Premium Special Event Screen")
                    viewModel.restorePurchases()
                }
                val onOthersClick: () -> Unit = { onOthersTouched(context, launcher) }
                val onTermsClick: () -> Unit = {
                    ExternalLinks.openUrl(this@SpecialEventPremiumActivity, LegalUrls.termsUrl(this@SpecialEventPremiumActivity))
                }

                // While the plan is unresolved, only a bar with a close button is drawn, so the
                // user can leave before products arrive.
                when (planType) {
                    null -> ScreenTopBar(
                        "",
                        {
                            CloseNavigationIcon(Modifier.testTag("paywall.close")) { onDismiss() }
                        },
                    )

                    // The lifetime screen stays hidden until a non-blank price arrives, then fades
                    // in.
                    PlanType.Lifetime -> AnimatedVisibility(
                        visible = !uiState.lifetimeOffer.price.isBlank(),
                        enter = fadeIn(),
                    ) {
                        // The lifetime offer is set against the regular lifetime price, each shown
                        // and in micros.
                        val offer = uiState.lifetimeOffer
                        BlackFridayLifetimePremiumScreen(
                            messageHostState,
                            offer.fullPrice,
                            offer.fullMicros,
                            offer.price,
                            offer.micros,
                            { onDismiss() },
                            { viewModel.purchase(hostActivity) },
                            onRestoreClick,
                            onOthersClick,
                            onTermsClick,
                        )
                    }

                    // The yearly screen fades in only once isPriceAvailable accepts the yearly and
                    // reference product details.
                    PlanType.Yearly -> AnimatedVisibility(
                        visible = isPriceAvailable(uiState.offer.details, uiState.regular.details),
                        enter = fadeIn(),
                    ) {
                        SpecialEventPremiumScreen(
                            messageHostState,
                            uiState,
                            { onDismiss() },
                            { viewModel.purchase(hostActivity) },
                            onRestoreClick,
                            onOthersClick,
                            onTermsClick,
                        )
                    }
                }

                // Back goes through onDismiss, so it sets the same result as the close button.
                BackHandlerTracker("Premium Special Event Screen") { onDismiss() }
            }
        }
    }

    /**
     * Only the winback flag is handled here; the analytics extras keep the values from the first
     * intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleWinbackIntent(intent)
    }

    /** Returns true when the activity was finished because the user is already premium. */
    private fun handleWinbackIntent(intent: Intent): Boolean {
        val shouldOpenWinback = intent.getBooleanExtra(
            "extra_winback_reminder",
            false,
        )
        if (!shouldOpenWinback) return false

        // The reminder is recorded as opened before the premium check, so it is recorded for every
        // user who opens it.
        WinbackReminderHandler.onReminderOpened(this)
        // Users who are not premium stay on the paywall, so the winback offer is shown.
        if (!SettingsManager.isPremium()) return false
        finish()
        return true
    }

    /**
     * Each field is set only when its key is present, so a missing extra keeps the earlier value
     * instead of becoming null.
     */
    private fun configureIntentExtras(intent: Intent) {
        if (intent.hasExtra(IntentExtras.SOURCE_SCREEN)) {
            sourceScreen = intent.getStringExtra(IntentExtras.SOURCE_SCREEN)
        }
        if (intent.hasExtra(IntentExtras.CAMPAIGN)) {
            campaign = intent.getStringExtra(IntentExtras.CAMPAIGN)
        }
        if (intent.hasExtra(IntentExtras.PLACEMENT)) {
            placement = intent.getStringExtra(IntentExtras.PLACEMENT)
        }
        if (intent.hasExtra(IntentExtras.PROMO_CODE)) {
            promoCode = intent.getStringExtra(IntentExtras.PROMO_CODE)
        }
        if (intent.hasExtra("from_splash")) {
            fromSplash = intent.getBooleanExtra("from_splash", false)
        }
    }

    /**
     * Premium status is checked at close time, so closing after a completed purchase returns
     * RESULT_OK; otherwise the caller gets RESULT_CANCELED.
     */
    private fun onDismiss() {
        if (SettingsManager.isPremium()) {
            setResult(RESULT_OK, Intent())
            closeScreen(this)
            return
        }
        setResult(RESULT_CANCELED, Intent())
        closeScreen(this)
    }

    private fun onOthersTouched(
        context: Context,
        launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    ) {
        AnalyticsManager.trackEventWithPair("Premium - Others Touched", "Source Screen" to "Premium Special Event Screen")
        // Any of the four values that is null is put as a null extra, so the other plans screen
        // receives the keys either way.
        val intent = PremiumActivityLauncher.getOptionsPremiumIntent(context).apply {
            putExtra(IntentExtras.SOURCE_SCREEN, sourceScreen)
            putExtra(IntentExtras.CAMPAIGN, campaign)
            putExtra(IntentExtras.PLACEMENT, placement)
            putExtra(IntentExtras.PROMO_CODE, promoCode)
        }

        // The result returns through the launcher callback set up in onCreate, which closes this
        // screen on success.
        launcher.launch(intent)
    }

    /**
     * Falls back to the yearly plan unless the lifetime offer is available; the product
     * lookup is limited to five seconds and any failure counts as no products.
     */
    private suspend fun resolvePlanType(): PlanType {
        // Yearly is the answer without any product lookup whenever the event is inactive or lacks
        // a lifetime offer.
        if (!SpecialEventManager.isActive() || !SpecialEventManager.hasLifetimeOffer()) {
            return PlanType.Yearly
        }
        // A lookup slower than 5000 ms gives null from the timeout, and a thrown error gives null
        // from runCatching; both become an empty list below.
        val products = withTimeoutOrNull(5000L) {
            runCatching { BillingManager.loadProducts(sourceScreen ?: "") }.getOrNull()
        }
        // The event manager chooses the plan from the fetched products; an empty list is passed
        // when nothing could be loaded.
        return SpecialEventManager.planTypeFor(products ?: emptyList())
    }

    private companion object
}
