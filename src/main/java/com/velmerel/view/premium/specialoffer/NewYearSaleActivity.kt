/*
 * Shows the New Year sale offer and turns the view model's purchase results into snackbars and
 * closing the screen. onCreate reads the tracking extras once and stores them in fields that are
 * later forwarded to the other-options screen. The Compose content collects the view model's
 * uiState and reacts to its event in a LaunchedEffect. The buttons call back into this activity,
 * which either starts billing through the view model, launches PremiumOptionsActivity for a
 * result, or closes.
 */
package com.velmerel.view.premium.specialoffer

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.base.BaseActivity
import billing.PurchaseResult
import com.velmerel.managers.Analytics
import com.velmerel.managers.PreferencesManager
import com.velmerel.managers.SnackbarEvent
import com.velmerel.managers.SnackbarManager
import com.velmerel.managers.ToastManager
import com.velmerel.view.premium.options.PremiumOptionsActivity
import app.ui.tables.LoadingDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import newyearsale.NewYearSaleScreen
import newyearsale.NewYearSaleViewModel
import resources.R
import app.theme.AppTheme as HRDTheme
import app.common.util.IntentKeys
import utils.allSucceeded
import app.common.util.isResultOk

/**
 * Tracking fields are only filled from the launching intent in onCreate, and are then passed on
 * unchanged in onOtherOptionsClicked.
 */
class NewYearSaleActivity : BaseActivity() {
    private var sourceScreen: String? = null
    private var trackingSource: String? = null
    private var trackingCampaign: String? = null
    private var trackingContent: String? = null
    private var fromSplash: Boolean = false

    private val viewModel: NewYearSaleViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the presence of the extra matters; its value is replaced by the fixed "New Year
        // Screen" label.
        if (intent.hasExtra(IntentKeys.SOURCE_SCREEN))
            sourceScreen = "New Year Screen"

        if (intent.hasExtra(IntentKeys.TRACKING_SOURCE))
            trackingSource = intent.getStringExtra(IntentKeys.TRACKING_SOURCE)

        if (intent.hasExtra(IntentKeys.TRACKING_CAMPAIGN))
            trackingCampaign = intent.getStringExtra(IntentKeys.TRACKING_CAMPAIGN)

        if (intent.hasExtra(IntentKeys.TRACKING_CONTENT))
            trackingContent = intent.getStringExtra(IntentKeys.TRACKING_CONTENT)

        if (intent.hasExtra("from_splash"))
            fromSplash = intent.getBooleanExtra("from_splash", false)

        setContent {
            HRDTheme {
                val snackbarManager = remember { SnackbarManager(SnackbarHostState()) }

                val snackbarScope = rememberCoroutineScope()

                // Walk the context chain up to the hosting activity
                val activity = run {
                    // The walk starts at this activity, which is itself a ContextWrapper, so it
                    // returns on the first pass and the throw is not reached.
                    var context: Context = this@NewYearSaleActivity
                    while (context is ContextWrapper) {
                        if (context is NewYearSaleActivity)
                            return@run context
                        context = context.baseContext
                    }
                    throw IllegalStateException("No activity found")
                }

                val state by viewModel.uiState.collectAsState()

                // When PremiumOptionsActivity comes back with an OK result, this screen also ends
                // with RESULT_OK so the success is passed up to its own caller.
                val promoLauncher = rememberLauncherForActivityResult(
                    contract = ActivityResultContracts.StartActivityForResult()
                ) { result ->
                    if (result.isResultOk)
                        finishWithToast()
                }

                // Count each time the screen is shown
                LaunchedEffect(Unit) {

                    // A LaunchedEffect keyed on Unit runs once per composition, so a recreated
                    // activity counts another view.
                    PreferencesManager.setNewYearSaleViews(PreferencesManager.getNewYearSaleViews() + 1)

                }

                // Show a loading dialog while busy
                if (state.isLoading)
                    // The dialog is part of the composition, so it disappears as soon as isLoading
                    // turns false.
                    LoadingDialog(onDismissRequest = {})

                //Effects
                LaunchedEffect(state.event) {
                    when (state.event?.peekContent()) {

                        PurchaseResult.None -> {
                            //Nothing to do here
                        }

                        // The two launches run side by side: the message is shown while the screen
                        // closes after a fixed 1000 ms, without waiting for the snackbar to
                        // finish.
                        PurchaseResult.Purchased -> {
                            snackbarScope.launch {
                                val purchaseMessage = getString(R.string.purchase_completed)
                                snackbarManager.showMessage(SnackbarEvent.Message(purchaseMessage))

                            }
                            snackbarScope.launch {
                                delay(1000)
                                finishWithToast()

                            }
                        }

                        // On failure the screen stays open so the user can retry.
                        PurchaseResult.Failed -> {

                            snackbarScope.launch {
                                val restoreMessage = getString(R.string.purchase_failed)
                                snackbarManager.showMessage(SnackbarEvent.Message(restoreMessage))
                            }

                        }

                        // Restore follows the same path as a purchase: a message, then closing
                        // after 1000 ms.
                        PurchaseResult.Restored -> {
                            snackbarScope.launch {
                                val restoreMessage = getString(R.string.restore_completed)
                                snackbarManager.showMessage(SnackbarEvent.Message(restoreMessage))
                            }

                            snackbarScope.launch {
                                delay(1000)
                                finishWithToast()
                            }
                        }

                        else -> {
                        }

                    }
                }

                // Until the offer has loaded successfully, only the loading dialog and the back
                // handler are active, with no sale content.
                if (allSucceeded(state.offer))
                    NewYearSaleScreen(
                        snackbarManager = snackbarManager,
                        newYearSaleUiState = state,
                        onCloseClicked = { closeScreen() },
                        onBuyClicked = { startPurchase(activity) },
                        onRestoreClicked = { onRestoreClicked() },
                        onOtherOptionsClicked = { onOtherOptionsClicked(promoLauncher) },
                        showErrorToast = { showErrorToast() }
                    )

                // System back goes through onCloseClicked, so it is tracked as a screen close,
                // unlike the close button and the post-purchase paths.
                BackHandler {
                    onCloseClicked()
                }
            }
        }
    }

    /**
     * Shared by the close button and the delayed close after a purchase or restore; it logs no
     * analytics.
     */
    override fun closeScreen() {
        this.finishActivity(this@NewYearSaleActivity)
    }

    /**
     * With the default empty message, the result intent carries no toast_message extra, only
     * RESULT_OK.
     */
    private fun finishWithToast(customMessage: String = "") {
        val resultIntent = Intent()

        if (customMessage.isNotEmpty())
            resultIntent.putExtra("toast_message", customMessage)

        setResult(Activity.RESULT_OK, resultIntent)

        closeScreen()
    }

    /**
     * Billing needs a hosting activity; the outcome is not returned here but arrives later as
     * uiState.event.
     */
    private fun startPurchase(startActivity: Activity) {

        viewModel.purchase(startActivity)
    }

    /**
     * The restore outcome comes back through uiState.event as Restored or Failed.
     */
    private fun onRestoreClicked() {
        Analytics.logEvent(
            "Restore Touched", "Source Screen" to "New Year Screen"
        )
        viewModel.restorePurchases()
    }

    private fun onOtherOptionsClicked(promoLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>) {

        Analytics.logEvent(
            "Premium - Others Touched", "Source Screen" to "New Year Screen"
        )

        val premiumOptionsActivity = PremiumOptionsActivity::class.java
        val intent = Intent(this, premiumOptionsActivity)

        // Extras that were absent at launch are still put here, with null values.
        intent.putExtra(IntentKeys.SOURCE_SCREEN, sourceScreen)
        intent.putExtra(IntentKeys.TRACKING_SOURCE, trackingSource)
        intent.putExtra(IntentKeys.TRACKING_CAMPAIGN, trackingCampaign)
        intent.putExtra(IntentKeys.TRACKING_CONTENT, trackingContent)

        // Launched through promoLauncher so an OK result from that screen closes this one as well.
        promoLauncher.launch(intent)
    }

    private fun showErrorToast() {
        val message = this.getString(R.string.something_went_wrong)

        ToastManager.showToast(this, message)
    }

    private fun onCloseClicked() {

        // Logs the close before finishing, so the event is sent even though the activity is about
        // to go away.
        Analytics.trackScreenClosed("New Year Screen")

        this.finishActivity(this@NewYearSaleActivity)
    }
}
