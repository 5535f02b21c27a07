/*
 * Hosts a Compose winback paywall whose UI state comes from the view model's state flow, while the
 * screen's user actions are routed to view model calls or to other activities. Purchase outcomes
 * arrive as one-shot events inside that state. A keyed effect consumes each one and either shows a
 * message or sets a result and closes. The options screen is launched for a result, and a
 * successful return is passed back to this activity's caller together with the current selection.
 * Closing by the close action or by back press always goes through proceed, which chooses between
 * opening home and a plain close.
 */
package com.velmerel.view.premium.winback

import androidx.compose.material3.SnackbarHostState as B0_2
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import app.R
import app.base.BaseActivity
import billing.PurchaseEvent
import billing.toBundle
import com.velmerel.managers.ActivityMessage
import com.velmerel.managers.ActivityMessagesManager
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.BrowserManager
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.SnackbarMessage
import com.velmerel.view.premium.options.PremiumOptionsActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import app.ui.tables.LoadingDialog as DialogLoading
import paywall.PremiumWinbackScreen
import paywall.PremiumWinbackViewModel
import app.theme.AppTheme
import app.util.IntentExtras
import app.common.util.isResultOk
import jg.launchFrom as launchWithTransition
import utils.trackScreenClosed

class PremiumWinbackActivity : BaseActivity() {

    /**
     * The view model is scoped to this activity, so its state survives recreation, while the
     * remembered flags inside setContent do not.
     */
    private val viewModel by viewModels<PremiumWinbackViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AppTheme {
                val context = LocalContext.current
                // Walks up the context chain to the hosting base activity
                val baseActivity = run {
                    var current: Context? = LocalContext.current
                    while (current is ContextWrapper) {
                        if (current is BaseActivity) return@run current
                        current = current.baseContext
                    }
                    throw IllegalStateException("No activity found")
                }
                // Remembered so one snackbar controller is kept across recompositions and shared
                // with the screen for error messages.
                val snackbartHostState = remember { SnackbarController(B0_2()) }
                // Drives the loading dialog while a restore runs. The restore action sets it true,
                // and the error and restored outcomes clear it.
                var sheetVisible by remember { mutableStateOf(false) }
                val state by viewModel.state.collectAsState()

                // The launcher is registered during composition and remembered, so recompositions
                // reuse the same registration.
                val optionsLauncher = rememberLauncherForActivityResult(
                    contract = ActivityResultContracts.StartActivityForResult()
                ) { result ->
                    if (result.isResultOk) {
                        // The selection is read from state when the options screen returns, so the
                        // caller receives whatever option is selected at that moment.
                        val intent = Intent().putExtra(IntentExtras.PREMIUM_SELECTED, state.selectedOption)
                        setResult(Activity.RESULT_OK, intent)
                        closeScreen(this@PremiumWinbackActivity)
                    }
                }

                // Keyed on the event object, so the effect restarts only when a new event is
                // emitted. getContentIfNotHandled yields null for an event that was already
                // consumed, and that null falls to the else branch and does nothing.
                LaunchedEffect(state.purchaseEvent) {
                    when (state.purchaseEvent?.getContentIfNotHandled()) {
                        is PurchaseEvent.Purchased -> {
                            val message = context.getString(R.string.restore_subs_error)
                            ActivityMessagesManager.show(ActivityMessage(message))
                            // The caller gets RESULT_OK with the selected option, just as after a
                            // successful return from the options screen.
                            setResult(
                                Activity.RESULT_OK,
                                Intent().putExtra(IntentExtras.PREMIUM_SELECTED, state.selectedOption)
                            )
                            closeScreen(this@PremiumWinbackActivity)
                        }
                        is PurchaseEvent.Cancelled -> viewModel.onEventHandled()
                        is PurchaseEvent.Error -> {
                            // Hides the restore loading dialog before showing the error snackbar.
                            // The activity stays open.
                            sheetVisible = false
                            val message = context.getString(R.string.recover_transaction_error)
                            snackbartHostState.show(SnackbarMessage.Text(message))
                            viewModel.onEventHandled()
                        }
                        is PurchaseEvent.Restored -> {
                            sheetVisible = false
                            val message = context.getString(R.string.restore_subs_success)
                            ActivityMessagesManager.show(ActivityMessage(message))
                            // Unlike a purchase, a restore returns RESULT_OK without the selected
                            // option extra.
                            setResult(Activity.RESULT_OK)
                            closeScreen(this@PremiumWinbackActivity)
                            viewModel.onEventHandled()
                        }
                        else -> Unit
                    }
                }

                if (sheetVisible) {
                    // Dismissing only clears the flag and makes no view model call.
                    DialogLoading { sheetVisible = false }
                }

                // The lambdas are passed by position, so their order must match the screen's
                // parameters: selection change, close, restore, other options, purchase, terms.
                PremiumWinbackScreen(
                    state,
                    snackbartHostState,
                    viewModel::changeSelection,
                    {
                        // The same tracking call appears in BackHandler, so both exits report the
                        // same screen name and origin before proceed.
                        trackScreenClosed(
                            this@PremiumWinbackActivity,
                            "Winback Premium Screen",
                            mapOf("Origin" to "Winback")
                        )
                        proceed()
                    },
                    {
                        sheetVisible = true
                        viewModel.restorePurchases()
                    },
                    {
                        AnalyticsManager.trackEvent("Premium - Others Touched", "Source Screen" to "Winback")
                        val intent = Intent(this@PremiumWinbackActivity, PremiumOptionsActivity::class.java)
                        intent.putExtras(viewModel.premiumArgs.toBundle())
                        optionsLauncher.launchWithTransition(this@PremiumWinbackActivity, intent)
                    },
                    { viewModel.purchase(baseActivity) },
                    {
                        AnalyticsManager.trackEvent("Settings - Terms Touched", "Source Screen" to "Winback")
                        val termsUrl = context.getString(R.string.url_terms)
                        BrowserManager.openUrl(baseActivity, termsUrl)
                    }
                )

                // Replaces the default back behaviour, so a back press always tracks the close and
                // goes through proceed instead of simply finishing.
                BackHandler {
                    trackScreenClosed(
                        this@PremiumWinbackActivity,
                        "Winback Premium Screen",
                        mapOf("Origin" to "Winback")
                    )
                    proceed()
                }
            }
        }
    }

    private fun proceed() {
        // When the args ask to open home on close, this starts the home screen and finishes
        // directly. Otherwise it uses the base class closeScreen.
        if (viewModel.premiumArgs.openHomeOnClose) {
            startActivity(Intent(this, QuotesHomeActivity::class.java))
            finish()
        } else {
            closeScreen(this)
        }
    }
}
