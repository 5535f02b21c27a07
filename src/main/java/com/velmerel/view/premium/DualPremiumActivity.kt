/*
 * Hosts a Compose paywall whose UI state and purchases come from a shared PremiumViewModel, and
 * reports the outcome back to whoever started it. User actions in PremiumScreen call into the view
 * model, which emits a purchase event; a LaunchedEffect turns each event into a snackbar, an
 * activity result and possibly closing the screen. A second path opens an options screen for a
 * result, and an OK result there closes this screen the same way a successful purchase does. Close
 * and back both go through exitScreen, so premium users land on the home screen instead of just
 * leaving.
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
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.viewModels
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import app.base.BaseActivity
import com.velmerel.managers.Analytics
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.SnackbarBus
import com.velmerel.managers.SnackbarContent
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.SnackbarMessage
import com.velmerel.view.premium.options.PremiumOptionsActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import components.PremiumOptionsSheet
import paywall.PremiumOptionsArgs
import paywall.PremiumScreen
import paywall.PremiumViewModel
import paywall.PurchaseResult
import resources.R
import app.theme.AppTheme
import utils.ResultKeys
import utils.ScreenTracker
import app.common.util.isResultOk
import jg.launchFrom as launchIntent

/**
 * Original premium paywall screen.
 */
class DualPremiumActivity : BaseActivity() {

    /**
     * Activity-scoped through viewModels(), so the same instance survives configuration changes
     * and is shared by the composable callbacks and exitScreen.
     */
    private val viewModel: PremiumViewModel by viewModels()

    // Premium users continue to the home screen, everyone else just leaves the paywall
    private fun exitScreen() {
        if (viewModel.optionsArgs().isPremium) {
            startActivity(Intent(this, QuotesHomeActivity::class.java))
            finish()
        } else {
            closeScreen(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                val context = LocalContext.current
                // Unwraps the Compose context until a BaseActivity appears, e.g. a theme wrapper
                // around this activity is skipped via baseContext; if the chain ends without one,
                // composition fails with IllegalStateException.
                val baseActivity = run {
                    var current: Context = context
                    while (current is ContextWrapper) {
                        if (current is BaseActivity) return@run current
                        current = current.baseContext
                    }
                    throw IllegalStateException("No activity found")
                }
                // Remembered so the snackbar host and the sheet flag keep their state across
                // recompositions instead of resetting on every state change.
                val snackbarController = remember { SnackbarController(SnackbarHostState()) }
                var sheetVisible by remember { mutableStateOf(false) }
                val uiState = viewModel.uiState.collectAsState()
                // Only an OK result from the options screen forwards the currently selected plan
                // and closes this screen; any other result leaves the paywall open.
                val launcher = rememberLauncherForActivityResult(StartActivityForResult()) { result ->
                    if (result.isResultOk) {
                        val intent = Intent().putExtra(ResultKeys.PREMIUM, uiState.value.selectedPlan)
                        setResult(Activity.RESULT_OK, intent)
                        closeScreen(this@DualPremiumActivity)
                    }
                }

                // Keyed on the event object, so the block reruns only when the view model emits a
                // new event, not on every other state change.
                LaunchedEffect(uiState.value.event) {
                    val event = uiState.value.event

                    when (event?.value) {
                        is PurchaseResult.Success -> {
                            // The screen closes right after, so the message goes to the shared
                            // SnackbarBus rather than to this screen's local controller.
                            SnackbarBus.post(SnackbarMessage(context.getString(R.string.premium_success)))
                            setResult(
                                Activity.RESULT_OK,
                                Intent().putExtra(ResultKeys.PREMIUM, uiState.value.selectedPlan)
                            )
                            closeScreen(this@DualPremiumActivity)
                        }

                        is PurchaseResult.Cancelled -> {
                            viewModel.reset()
                        }

                        is PurchaseResult.Pending -> {
                            sheetVisible = false
                            // Pending keeps the paywall open, so the message is shown through the
                            // local controller that PremiumScreen displays.
                            snackbarController.show(SnackbarContent.Message(context.getString(R.string.premium_pending)))
                            viewModel.reset()
                        }

                        is PurchaseResult.Failed -> {
                            sheetVisible = false
                            SnackbarBus.post(SnackbarMessage(context.getString(R.string.premium_failed)))
                            // Sets RESULT_OK with no plan extra, unlike the success path.
                            setResult(Activity.RESULT_OK)
                            closeScreen(this@DualPremiumActivity)
                            viewModel.reset()
                        }

                        else -> {}
                    }
                }

                // The sheet is composed only while the flag is true; dismissing clears it, and the
                // pending and failed events also hide it.
                if (sheetVisible) {
                    PremiumOptionsSheet(onDismiss = { sheetVisible = false })
                }

                PremiumScreen(
                    uiState = uiState.value,
                    snackbarController = snackbarController,
                    onPlanSelect = { plan -> viewModel.changeSelection(plan) },
                    onClose = {
                        ScreenTracker.track(
                            activity = this@DualPremiumActivity,
                            name = "Premium Screen",
                            params = mapOf("Origin" to "Original Paywall", "type" to "Primary CTA")
                        )
                        exitScreen()
                    },
                    onTermsClick = {
                        sheetVisible = true
                        viewModel.onSheetOpened()
                    },
                    onOptionsClick = {
                        Analytics.logEvent("Premium - Others Touched", "Source Screen" to "Premium Screen - Old")
                        val intent = Intent(this@DualPremiumActivity, PremiumOptionsActivity::class.java).apply {
                            // The options screen receives the view model's current arguments as
                            // intent extras.
                            putExtras(PremiumOptionsArgs.from(viewModel.optionsArgs()))
                        }
                        launcher.launchIntent(this@DualPremiumActivity, intent)
                    },
                    onActionClick = { baseActivity.let { viewModel.purchase(it) } },
                    onTermsLinkClick = {
                        Analytics.logEvent("Settings - Terms Touched")
                        ExternalLinks.openUrl(baseActivity, context.getString(R.string.terms))
                    }
                )

                // Back presses are routed to the same exitScreen logic as the close button, after
                // logging a screen event.
                BackHandler {
                    Analytics.logScreenEvent(
                        "Premium Screen", mapOf(
                            "Origin" to "Original Paywall",
                            "type" to "Primary CTA"
                        )
                    )
                    exitScreen()
                }
            }
        }
    }
}
