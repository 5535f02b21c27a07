/*
 * Shows a sale offer for premium access as a Compose screen and routes each user action to
 * purchase, restore, navigation or exit. onCreate copies the sale extras from the launching intent
 * into fields and logs an origin event, then builds the UI. The UI redraws from the view model's
 * uiState: a loading dialog, a content block that fades in once offer and product are loaded, and
 * purchase outcome messages that may close the screen. A local showExitDialog flag drives an exit
 * confirmation. Back presses and the back-to-home button follow one rule: premium users leave with
 * RESULT_OK, everyone else sees the dialog.
 */
package com.velmerel.view.premium.sale

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import app.base.BaseActivity
import billing.PremiumResult
import com.velmerel.managers.Analytics
import com.velmerel.managers.LanguageHelper
import com.velmerel.managers.PurchaseRequest
import com.velmerel.managers.TermsLauncher
import com.velmerel.managers.rememberPurchaseController
import com.velmerel.view.premium.options.PremiumOptionsActivity
import common.ExtraKeys
import common.allLoaded
import app.common.util.isResultOk
import app.ui.tables.LoadingDialog
import components.PremiumDialog
import app.ui.tables.BackHandlerTracker
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import premiumsale.PremiumSaleIntroContent
import premiumsale.PremiumSaleViewModel
import res.R
import app.theme.AppTheme

class PremiumSaleActivity : BaseActivity() {

    /**
     * Obtained through viewModels(), so it keeps its state across configuration changes; all
     * purchase and restore calls and uiState come from it.
     */
    private val viewModel: PremiumSaleViewModel by viewModels()

    /**
     * These fields are filled in onCreate and later forwarded unchanged to PremiumOptionsActivity;
     * each is null when its extra is absent.
     */
    private var saleSource: String? = null
    private var saleId: String? = null
    private var saleTitle: String? = null
    private var saleTag: String? = null
    private var fromSplash: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        saleSource = intent.getStringExtra(ExtraKeys.SALE_SOURCE)
        saleId = intent.getStringExtra(ExtraKeys.SALE_ID)
        saleTitle = intent.getStringExtra(ExtraKeys.SALE_TITLE)
        saleTag = intent.getStringExtra(ExtraKeys.SALE_TAG)
        fromSplash = intent.getBooleanExtra("from_splash", false)

        // Only the presence of the key matters here, not its value; the two branches differ only
        // in event name.
        if (intent.hasExtra(ExtraKeys.FROM_NOTIFICATION)) {
            Analytics.trackOriginEvent("Sale Reminder - Opened", "Ad Sale", null, null, null, "Premium Screen - Sale", null)
        } else {
            Analytics.trackOriginEvent("Premium Sale View", "Ad Sale", null, null, null, "Premium Screen - Sale", null)
        }

        setContent {
            AppTheme {
                val purchaseController = rememberPurchaseController()
                val scope = rememberCoroutineScope()

                // Walk the context chain up to the hosting activity
                val activity = run {
                    var context: Context = this@PremiumSaleActivity
                    while (context is ContextWrapper) {
                        if (context is PremiumSaleActivity) {
                            // The walk starts at this activity, so it returns on the first pass;
                            // the result is what purchase() receives in onCardSelected.
                            return@run context
                        }
                        context = context.baseContext
                    }
                    throw IllegalStateException("No activity found")
                }

                // collectAsState recomposes the whole content on every new uiState emission.
                val uiState by viewModel.uiState.collectAsState()

                // Held with remember, not rememberSaveable, so an open exit dialog closes if the
                // activity is recreated.
                var showExitDialog by remember { mutableStateOf(false) }

                // Only when result.isResultOk holds does this screen pass RESULT_OK back to its
                // own caller and close; any other result leaves it open.
                val analyticsLauncher = rememberLauncherForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) { result ->
                    if (result.isResultOk) {
                        setResult(RESULT_OK, Intent())
                        exitScreen(this@PremiumSaleActivity)
                    }
                }

                // Confirm is the only action here that leaves the screen; dismiss, cancel and
                // onPositive just hide the dialog and log the same close event.
                if (showExitDialog) {
                    PremiumDialog(
                        onDismissRequest = {
                            Analytics.logEvent("Premium Sale Exit Popup - Close Button Tapped")
                            showExitDialog = false
                        },
                        icon = R.drawable.ic_sale_exit,
                        customTitle = stringResource(R.string.sale_exit_title),
                        customText = stringResource(R.string.sale_exit_message),
                        exitButton = stringResource(R.string.sale_exit_confirm) to {
                            Analytics.logEvent("Premium Sale Exit Popup - Confirm Button Tapped")
                            showExitDialog = false
                            // RESULT_CANCELED tells the caller the user declined the offer.
                            setResult(RESULT_CANCELED, Intent())
                            exitScreen(this@PremiumSaleActivity)
                        },
                        cancelButton = stringResource(R.string.sale_exit_cancel) to {
                            Analytics.logEvent("Premium Sale Exit Popup - Close Button Tapped")
                            showExitDialog = false
                        },
                        tracker = { Analytics.logEvent("PremiumSale-Exit Dialog-Viewed") },
                        onPositive = {
                            Analytics.logEvent("Premium Sale Exit Popup - Close Button Tapped")
                            showExitDialog = false
                        },
                    )
                }

                // Keyed on Unit, so it runs once each time this content enters composition; the
                // stored view count goes up by one per onCreate, e.g. from 3 to 4.
                LaunchedEffect(Unit) {
                    LanguageHelper.setSaleViewCount(LanguageHelper.getSaleViewCount() + 1)
                }

                if (uiState.isLoading) {
                    // The no-op dismiss callback means nothing happens here when the dialog is
                    // asked to close; it goes away only when isLoading turns false.
                    LoadingDialog(onDismissRequest = {})
                }

                // Restarts whenever a different purchaseEvent instance arrives; a null event lands
                // in the else branch and does nothing.
                LaunchedEffect(uiState.purchaseEvent) {
                    when (uiState.purchaseEvent?.peekContent()) {
                        PremiumResult.None -> Unit
                        PremiumResult.Purchased -> {
                            // Message and exit run as two separate coroutines, so the one-second
                            // delay starts without waiting for send to finish; the screen closes
                            // about 1000 ms after a Purchased result.
                            scope.launch {
                                purchaseController.send(
                                    PurchaseRequest.Item(
                                        getString(R.string.sale_purchase_success)
                                    )
                                )
                            }
                            // No setResult precedes this exit, so the caller receives whatever
                            // result was last set, which is RESULT_CANCELED by Android's default
                            // if none was.
                            scope.launch {
                                delay(1000L)
                                exitScreen(this@PremiumSaleActivity)
                            }
                        }
                        // Failed only shows a message; the screen stays open so the user can try
                        // again.
                        PremiumResult.Failed -> {
                            scope.launch {
                                purchaseController.send(
                                    PurchaseRequest.Item(
                                        getString(R.string.sale_purchase_failed)
                                    )
                                )
                            }
                        }
                        // Handled like Purchased: a message, then exit after 1000 ms.
                        PremiumResult.Restored -> {
                            scope.launch {
                                purchaseController.send(
                                    PurchaseRequest.Item(
                                        getString(R.string.sale_purchase_restored)
                                    )
                                )
                            }
                            scope.launch {
                                delay(1000L)
                                exitScreen(this@PremiumSaleActivity)
                            }
                        }
                        else -> Unit
                    }
                }

                // Content stays hidden until allLoaded is true for both offer and product state,
                // then fades in.
                AnimatedVisibility(
                    visible = allLoaded(uiState.offerState, uiState.productState),
                    enter = fadeIn(),
                ) {
                    PremiumSaleIntroContent(
                        purchaseController = purchaseController,
                        uiState = uiState,
                        onBackToHomeClick = {
                            if (LanguageHelper.isPremiumUser()) {
                                setResult(RESULT_OK, Intent())
                                exitScreen(this@PremiumSaleActivity)
                            } else {
                                showExitDialog = true
                            }
                        },
                        onSubscriptionsClick = {
                            Analytics.logEvent(
                                "Restore Touched",
                                "Source Screen" to "Premium Screen - Old"
                            )
                            viewModel.restorePurchases()
                        },
                        onOthersClick = {
                            Analytics.logEvent(
                                "Premium - Others Touched",
                                "Source Screen" to "Premium Screen - Old"
                            )
                            val intent = Intent(this@PremiumSaleActivity, PremiumOptionsActivity::class.java).apply {
                                // All four sale extras are forwarded so the options screen shows
                                // the same sale; its outcome comes back through analyticsLauncher.
                                putExtra(ExtraKeys.SALE_SOURCE, saleSource)
                                putExtra(ExtraKeys.SALE_ID, saleId)
                                putExtra(ExtraKeys.SALE_TITLE, saleTitle)
                                putExtra(ExtraKeys.SALE_TAG, saleTag)
                            }
                            analyticsLauncher.launch(intent)
                        },
                        onCardSelected = { viewModel.purchase(activity) },
                        onRestoreClick = {
                            TermsLauncher.open(this@PremiumSaleActivity, getString(R.string.terms_link))
                        }
                    )
                }

                // Mirrors onBackToHomeClick exactly; change both together to keep back and home
                // behaviour the same.
                BackHandlerTracker("Premium Sale Screen") {
                    if (LanguageHelper.isPremiumUser()) {
                        setResult(RESULT_OK, Intent())
                        exitScreen(this@PremiumSaleActivity)
                    } else {
                        showExitDialog = true
                    }
                }
            }
        }
    }
}
