/*
 * Runs a cancel-subscription flow that first shows a discounted retention offer and, if the user
 * declines, a free-text feedback screen. RetentionOfferFlow owns the state: it loads the billing
 * products once, picks the offer and regular products by SKUs read from string resources, and
 * switches screens with a single boolean. Accepting the offer starts an upgrade coroutine that
 * logs analytics, posts a snackbar and closes the screen on success. Declining shows the feedback
 * screen. Continuing from it logs the typed text, opens the store's subscription settings and
 * finishes the activity. UpgradeContent derives the discount percentage shown in the headline from
 * the two products' micro prices.
 */
package cancelreasons.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.billing2.AppProduct
import app.onboarding.formatPriceString
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.premiumCheckedText
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.LargeCounterTextField
import app.ui.tables.PremiumIcon
import app.ui.tables.PrimaryButton
import app.ui.tables.BackHandlerTracker
import app.ui.tables.SecondaryButton
import app.ui.tables.SectionTitle
import app.ui.tables.ScreenViewedEffect
import ui.theme.AppTheme
import app.theme.textFieldColors
import app.base.BaseActivity
import com.velmerel.R
import com.velmerel.managers.SyncException
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.PurchaseEventParams
import com.velmerel.managers.ErrorCodeException
import com.velmerel.managers.BillingManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarManager
import com.velmerel.view.menu.settings.subscription.CancelSubscriptionReasonsActivity
import com.revenuecat.purchases.PurchasesErrorCode
import kotlinx.coroutines.launch

/**
 * Intent extra key holding the SKU the user currently has; it is only used as an analytics value,
 * and a missing extra becomes an empty string.
 */
private const val EXTRA_CURRENT_SKU = "com.velmerel.view.subscription.EXTRA_CURRENT_SKU"

/**
 * Chooses between the retention offer and the feedback screen and wires their callbacks to
 * billing, analytics and navigation; activity is used both to launch billing and settings and to
 * close itself.
 */
@Composable
fun RetentionOfferFlow(
    activity: BaseActivity,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The SKU values and tier are wrapped in remember so they are read once and stay stable across
    // recompositions; a null premium tier is logged as an empty string.
    val offerSkuId = remember { context.getString(R.string.retention_offer_sku) }
    val regularSkuId = remember { context.getString(R.string.retention_regular_sku) }
    val currentTier = remember { SettingsManager.getPremiumTier() ?: "" }
    val currentSkuId = remember { activity.intent.getStringExtra(EXTRA_CURRENT_SKU).orEmpty() }

    // offer and regularOffer stay null until the product load finishes, or for good if no product
    // has the matching SKU; the UI then renders with empty prices.
    val offer = remember { mutableStateOf<AppProduct?>(null) }
    val regularOffer = remember { mutableStateOf<AppProduct?>(null) }
    // Switches from the offer to the feedback screen. Nothing here sets it back to false, so back
    // or close on the feedback screen calls onClose instead of returning to the offer.
    val showCancelFeedback = remember { mutableStateOf(false) }

    // Look up the retention offer and the regular product to compare prices with
    LaunchedEffect(Unit) {
        // LaunchedEffect keyed on Unit runs this load once, when the flow enters composition. The
        // simple class name of CancelSubscriptionReasonsActivity is passed as the argument to
        // loadProducts.
        val products = BillingManager.loadProducts(CancelSubscriptionReasonsActivity::class.java.simpleName)
        offer.value = products.firstOrNull { it.sku == offerSkuId }
        regularOffer.value = products.firstOrNull { it.sku == regularSkuId }
    }

    if (showCancelFeedback.value) {
        CancelReasonsScreen(
            onClose = onClose,
            onContinue = { reasonText ->
                AnalyticsManager.trackEvent(
                    "Cancel Subscription Feedback Screen - Cancel Button Tapped",
                    mapOf("Open box text" to reasonText)
                )
                ExternalLinks.openSubscriptionSettings(activity)
                activity.finish()
            }
        )
    } else {
        RetentionOfferScreen(
            offer = offer.value,
            regularOffer = regularOffer.value,
            onUpgrade = {
                AnalyticsManager.trackEvent(
                    "Cancel Retention Offer Screen - Upgrade Tapped",
                    mapOf(
                        "current_sku" to currentSkuId,
                        "target_sku" to offerSkuId,
                        "current_tier" to currentTier,
                    )
                )
                // Perform upgrade flow
                scope.launch {
                    // upgradeSubscription returns a Result, handled by onSuccess and onFailure.
                    // The coroutine belongs to the composition's scope, so it is cancelled if the
                    // flow leaves composition before the upgrade completes.
                    BillingManager.upgradeSubscription(
                        activity,
                        offerSkuId,
                        PurchaseEventParams("Premium Purchased", "Manage Subscription"),
                    ).onSuccess {
                        AnalyticsManager.trackEvent(
                            "Cancel Retention Offer Screen - Upgrade Success",
                            mapOf(
                                "current_sku" to currentSkuId,
                                "target_sku" to offerSkuId,
                                "current_tier" to currentTier,
                            )
                        )
                        SnackbarManager.postMessage(
                            context.getString(
                                R.string.upgrade_success
                            )
                        )
                        // The success snackbar is posted before the screen closes.
                        activity.closeScreen(activity)
                    }.onFailure { payError ->
                        val code = (payError as? ErrorCodeException)?.errorCode?.toString().orEmpty()
                        AnalyticsManager.trackEvent(
                            "Cancel Retention Offer Screen - Upgrade Error",
                            mapOf(
                                "current_sku" to currentSkuId,
                                "target_sku" to offerSkuId,
                                "current_tier" to currentTier,
                                "error_code" to code,
                            )
                        )
                        // Only the first matching branch runs, so SyncException is
                        // tested before the general ErrorCodeException.
                        when (payError) {
                            is SyncException -> {
                                SnackbarManager.postMessage("Already subscribed to this offer")
                            }
                            is ErrorCodeException -> {
                                // A purchase the user cancelled still fires the error analytics
                                // event but shows no snackbar. Failures that are neither
                                // SyncException nor ErrorCodeException match no branch and show no
                                // message either.
                                if (payError.errorCode != PurchasesErrorCode.PurchaseCancelledError.code) {
                                    SnackbarManager.postMessage(
                                        "Error upgrading subscription"
                                    )
                                }
                            }
                        }
                    }
                }
            },
            onDecline = {
                AnalyticsManager.trackEvent(
                    "Cancel Retention Offer Screen - Decline Tapped",
                    mapOf(
                        "current_sku" to currentSkuId,
                        "target_sku" to offerSkuId,
                        "current_tier" to currentTier,
                    )
                )
                showCancelFeedback.value = true
            },
            onClose = onClose,
        )
    }
}

/**
 * Stateless offer screen: a Scaffold with a close icon around UpgradeContent, with the decline
 * button enabled. The toolbar close logs its own analytics event before calling onClose.
 */
@Composable
fun RetentionOfferScreen(
    offer: AppProduct?,
    regularOffer: AppProduct?,
    onUpgrade: () -> Unit,
    onDecline: () -> Unit,
    onClose: () -> Unit,
) {
    // Track screen view
    ScreenViewedEffect("Cancel Retention Offer Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.cancel_subscription_title),
                navigationIcon = {
                    CloseNavigationIcon(onClick = {
                        AnalyticsManager.trackCloseButtonTapped("Cancel Retention Offer Screen")
                        onClose()
                    })
                }
            )
        },
        containerColor = AppTheme.colors.background,
    ) { paddingValues ->
        Box(Modifier.padding(paddingValues).padding(16.dp)) {
            UpgradeContent(
                offer = offer,
                regularOffer = regularOffer,
                showDecline = true,
                onUpgrade = onUpgrade,
                onCancel = onDecline
            )
        }
    }
    // System back is routed to the same onClose as the close icon.
    BackHandlerTracker("Cancel Retention Offer Screen", onClose)
}

@Composable
fun UpgradeContent(
    offer: AppProduct? = null,
    regularOffer: AppProduct? = null,
    showDecline: Boolean,
    onUpgrade: () -> Unit,
    onCancel: () -> Unit,
) {
    val context = LocalContext.current
    // prettyPrice is the display price used in the button and benefit text, while price holds the
    // micro-unit value used for arithmetic. Both are empty strings while the offer is not loaded.
    val prettyPrice = offer?.price ?: ""
    val price = offer?.microPrice ?: ""
    val regularPrice = regularOffer?.microPrice ?: ""

    // Percentage saved by the offer compared with the regular price
    val discountText = remember(price, regularPrice) {
        val regularValue = regularPrice.toFloatOrNull() ?: 0f
        val offerValue = price.toFloatOrNull() ?: 0f
        if (regularValue > 0f && offerValue > 0f) {
            "${((regularValue - offerValue) / regularValue * 100).toInt()}%"
        } else ""
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(16.dp))
        PremiumIcon(Modifier.size(140.dp), AppTheme.colors.background)
        // The discount text is substituted into the headline's format string, so before products
        // load the headline is shown with an empty percentage.
        Text(
            text = stringResource(R.string.retention_discount_title, discountText),
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.headline,
        )
        Spacer(Modifier.height(16.dp))
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            premiumCheckedText(stringResource(R.string.retention_benefit_first))
            premiumCheckedText(stringResource(R.string.retention_benefit_second))
            premiumCheckedText(formatPriceString(context, prettyPrice, price, R.string.retention_benefit_price))
        }
        // The weighted spacer takes all leftover height, pinning the buttons to the bottom of the
        // column.
        Spacer(Modifier.weight(1f))
        PrimaryButton(
            text = stringResource(R.string.retention_upgrade_button, prettyPrice),
            modifier = Modifier.fillMaxWidth(),
            onClick = onUpgrade,
        )
        // When showDecline is false only the upgrade button is shown, and onCancel is never called
        // from this composable.
        if (showDecline) {
            SecondaryButton(
                text = stringResource(R.string.cancel_subscription_button),
                modifier = Modifier.fillMaxWidth(),
                onClick = onCancel,
            )
        }
    }
}

/**
 * Feedback screen with a back icon; both the icon and system back call onClose rather than
 * onContinue, so leaving this way skips the settings redirect.
 */
@Composable
fun CancelReasonsScreen(
    onClose: () -> Unit,
    onContinue: (String) -> Unit,
) {
    // Track screen view
    ScreenViewedEffect("Cancel Subscription Feedback Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.cancel_subscription_title),
                navigationIcon = {
                    BackNavigationIcon(onClick = {
                        AnalyticsManager.trackBackButtonTapped("Cancel Subscription Feedback Screen")
                        onClose()
                    })
                }
            )
        },
        containerColor = AppTheme.colors.background,
    ) { paddingValues ->
        Box(Modifier.padding(paddingValues).padding(16.dp)) {
            ReasonDescriptionContent(onContinue = onContinue)
        }
    }
    BackHandlerTracker("Cancel Subscription Feedback Screen", onClose)
}

/**
 * Holds the typed reason locally and passes its current value to onContinue from either the
 * keyboard's Send action or the continue button. An empty reason is allowed.
 */
@Composable
fun ReasonDescriptionContent(
    onContinue: (String) -> Unit,
) {
    val focusManager = LocalFocusManager.current
    // The requester is handed to the text field, but with autoFocus false the keyboard does not
    // open on its own.
    val focusRequester = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    val textFieldColors = AppTheme.colors.textFieldColors()
    var reasonText by remember { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        SectionTitle(stringResource(R.string.cancel_reasons_headline))
        LargeCounterTextField(
            value = reasonText,
            onValueChange = { reasonText = it },
            placeholder = stringResource(R.string.reason_label),
            keyboardActions = KeyboardActions(onSend = {
                focusManager.clearFocus()
                scope.launch { onContinue(reasonText) }
            }),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Send,
            ),
            focusRequester = focusRequester,
            colors = textFieldColors,
            autoFocus = false,
        )
        Spacer(Modifier.weight(1f))
        // Unlike the keyboard Send path, the button calls onContinue directly and does not clear
        // focus.
        PrimaryButton(
            text = stringResource(R.string.reason_continue),
            modifier = Modifier.fillMaxWidth(),
            onClick = { onContinue(reasonText) },
        )
    }
}
