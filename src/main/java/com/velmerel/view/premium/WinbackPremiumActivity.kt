/*
 * Shows the winback sale paywall and reacts to the view model's purchase, restore and failure
 * events by posting messages, setting the activity result and closing. When first created from a
 * winback reminder, it reports the open and exits at once for premium users. The on-screen back
 * button and system back both open a gift reveal sheet, whose two non-dismiss choices leave
 * through openHomeOrFinish. The "others" action launches OptionsPremiumActivity for a result, and
 * an OK result closes this screen with the selected product id.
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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import keys.HostActivity
import premium.PaywallEvent
import premium.toBundle
import com.velmerel.managers.ActionItem
import com.velmerel.managers.Analytics
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.GameSearchState
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarManager
import com.velmerel.managers.SnackbarValue
import com.velmerel.view.quotes.QuotesHomeActivity
import components.GiftRevealSheet
import app.ui.tables.LoadingDialog
import app.flags.FeatureFlag
import app.flags.FeatureFlags
import reminders.WinbackReminderHandler
import app.res.StringIds
import app.premium.options.NewPremiumWinbackScreen
import app.theme.AppTheme
import app.util.IntentExtras
import util.LegalUrls
import app.common.util.isResultOk
import app.util.AppInstallChecker
import app.util.logScreenEvent
import premium2.PaywallViewModel as PremiumViewModel
import premium2.createSaleWinbackBucket
import androidx.compose.material3.SnackbarHostState

class WinbackPremiumActivity : HostActivity() {
    private val viewModel: PremiumViewModel by viewModels()

    private fun openHomeOrFinish() {
        // A splash origin goes to QuotesHomeActivity and then finishes this activity; any other
        // origin uses closeScreen.
        if (viewModel.trialInfo.fromSplash) {
            val intent = Intent(this, QuotesHomeActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            closeScreen(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The null check limits reminder handling to first creation, so recreation after rotation
        // neither reports the reminder again nor re-checks premium.
        if (savedInstanceState == null && intent.getBooleanExtra(EXTRA_WINBACK_REMINDER, false)) {
            WinbackReminderHandler.onReminderOpened(this)
            if (SettingsManager.isPremium()) {
                // Returning before setContent means no paywall UI is ever shown.
                finish()
                return
            }
        }

        val showGiftCard = FeatureFlags.isEnabled(FeatureFlag.WinbackGiftRevealCard)

        setContent {
            WinbackScreen(showGiftCard)
        }
    }

    @Composable
    private fun WinbackScreen(showGiftCard: Boolean) {
        AppTheme {
            WinbackBody(showGiftCard)
        }
    }

    @Composable
    private fun WinbackBody(showGiftCard: Boolean) {
        val context = LocalContext.current
        // Walk the context chain up to the hosting activity.
        var current: Context = LocalContext.current
        // Unwraps ContextWrapper.baseContext until a HostActivity is reached; a context that is
        // neither makes check throw IllegalStateException.
        while (current !is HostActivity) {
            check(current is ContextWrapper) { "No activity found" }
            current = current.baseContext
        }
        val activity = current as HostActivity
        // Plain remember keeps these values across recompositions but not across activity
        // recreation.
        val gameSearchState = remember { GameSearchState(SnackbarHostState()) }
        var showGiftReveal by remember { mutableStateOf(false) }
        // Drives the LoadingDialog: set when a purchase starts, cleared on failure, on restore
        // success or when the dialog is dismissed.
        var isLoginProcess by remember { mutableStateOf(false) }
        val uiStateFlow = viewModel.stateFlow
        val uiState by uiStateFlow.collectAsState()

        // Keyed on Unit, so products load once each time this composable enters composition.
        LaunchedEffect(Unit) {
            viewModel.loadProducts(createSaleWinbackBucket(context))
        }

        val launcher =
            rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.isResultOk) {
                    val intent = Intent().putExtra(
                        IntentExtras.PURCHASE_RESULT,
                        uiState.selectedProductId()
                    )

                    setResult(Activity.RESULT_OK, intent)

                    closeScreen(this)
                }
            }

        val state = uiState.uiAction
        // Reruns whenever the uiAction value changes; a null action or an unlisted event falls to
        // the empty else branch.
        LaunchedEffect(state) {
            when (val statusType = uiState.uiAction?.consume()) {
                is PaywallEvent.PurchaseSuccess -> {
                    val text = context.getString(StringIds.purchaseSuccessMessage)
                    SnackbarManager.addMessage(SnackbarValue(text))
                    // The result carries the selected product id under PURCHASE_RESULT, the same
                    // as the launcher path above.
                    val intent = Intent().putExtra(IntentExtras.PURCHASE_RESULT, uiState.selectedProductId())
                    setResult(Activity.RESULT_OK, intent)
                    closeScreen(this@WinbackPremiumActivity)
                }
                is PaywallEvent.Dismissed -> {
                    viewModel.resetFlags()
                }
                is PaywallEvent.PurchaseFailure -> {
                    isLoginProcess = false
                    val text = context.getString(StringIds.purchaseErrorMessage)
                    // The failure path keeps the screen open, so its message goes to this screen's
                    // own snackbar state rather than SnackbarManager.
                    gameSearchState.show(ActionItem.TitleItem(text))
                    viewModel.resetFlags()
                }
                is PaywallEvent.RestoreSuccess -> {
                    isLoginProcess = false
                    val text = context.getString(StringIds.restoreSuccessMessage)
                    SnackbarManager.addMessage(SnackbarValue(text))
                    // A restore result carries no product id, only RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    closeScreen(this@WinbackPremiumActivity)
                    viewModel.resetFlags()
                }
                else -> {
                }
            }
        }

        if (isLoginProcess) {
            // Dismissing the dialog only hides it; the purchase started by the view model is not
            // cancelled.
            LoadingDialog(stringResource(StringIds.loadingMessage)) { isLoginProcess = false }
        }

        NewPremiumWinbackScreen(
            state = uiState,
            snackbarController = gameSearchState,
            onChangeProduct = viewModel::selectPlan,
            onBackClicked = {
                this@WinbackPremiumActivity.logScreenEvent("Winback Premium Screen", mapOf("Origin" to "Winback"))
                showGiftReveal = true
            },
            onPurchaseClicked = {
                isLoginProcess = true
                viewModel.startPurchase(activity)
            },
            onOthersClicked = {
                Analytics.logEvent("Premium - Others Touched", "Source Screen" to "Winback")

                val intent = Intent(this, OptionsPremiumActivity::class.java).apply {
                    // Copies the trial info into the intent extras for the options screen.
                    putExtras(viewModel.trialInfo.toBundle())
                }
                AppInstallChecker.launch(launcher, this, intent)
            },
            onRestoreClicked = { viewModel.restorePurchase() },
            onTermsClicked = {
                Analytics.logEvent("Settings - Terms Touched", "Source Screen" to "Winback")
                ExternalLinks.openUrl(activity, LegalUrls.termsUrl(context))
            }
        )

        // Back press reveals the gift offer instead of leaving the screen.
        BackHandler {
            // This repeats the onBackClicked logic, so system back behaves the same as the
            // on-screen back button.
            this@WinbackPremiumActivity.logScreenEvent("Winback Premium Screen", mapOf("Origin" to "Winback"))
            showGiftReveal = true
        }

        if (showGiftReveal) {
            // The first callback only hides the sheet; the second and third both hide it and then
            // leave through openHomeOrFinish.
            GiftRevealSheet(
                { showGiftReveal = false },
                {
                    showGiftReveal = false
                    openHomeOrFinish()
                },
                {
                    showGiftReveal = false
                    openHomeOrFinish()
                }
            )
        }

    }

    companion object {
        /**
         * Read with a default of false, so only an explicit true extra triggers the reminder
         * handling in onCreate.
         */
        private const val EXTRA_WINBACK_REMINDER = "extra_winback_reminder"
    }
}
