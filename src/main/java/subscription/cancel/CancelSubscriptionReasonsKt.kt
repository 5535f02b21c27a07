/*
 * Runs the cancel-subscription flow as two Compose screens. RetentionOfferFlow first shows
 * RetentionOfferScreen, which offers a plan change priced from products loaded once through
 * BillingManager. Declining flips a shared showFeedback flag, which swaps in CancelReasonsScreen.
 * That screen collects free text, logs it, opens a website and finishes the activity. Each step
 * reports an analytics action, and the upgrade, decline and error events all share the map built
 * by buildAnalyticsParams.
 */
package subscription.cancel

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.base.BaseActivity
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.BillingManager
import com.velmerel.managers.ErrorCodeException
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.PurchaseEventParams
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SyncException
import com.velmerel.managers.ToastManager
import com.velmerel.view.menu.settings.subscription.CancelSubscriptionReasonsActivity
import com.revenuecat.purchases.PurchasesErrorCode
import app.ui.tables.BackHandlerTracker
import components.InputTextField
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.CloseNavigationIcon
import components.columnWithDivider
import app.ui.tables.menuSectionHeader
import app.ui.tables.PrimaryButton
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.SecondaryButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.billing2.AppProduct
import pricing.formatPriceText
import app.theme.AppTheme
import app.theme.chipColors

/**
 * Reading value during composition still registers the read, so setting the flag recomposes
 * RetentionOfferFlow and swaps which screen is shown.
 */
private fun getShowFeedback(state: MutableState<Boolean>): Boolean = state.value

private fun setShowFeedback(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

@Composable
fun RetentionOfferFlow(
    activity: BaseActivity,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Computed once per composition entry; a null tier becomes "" so the analytics maps never hold
    // null.
    val currentTier = remember { SettingsManager.getPremiumTier() ?: "" }
    val currentSku = remember {
        // A missing extra becomes "". The value is used only in analytics params, not in billing
        // calls.
        activity.intent.getStringExtra("com.velmerel.view.subscription.EXTRA_CURRENT_SKU") ?: ""
    }
    // Both products stay null until the LaunchedEffect finishes loading. Until then UpgradeContent
    // renders with empty prices and an empty percentage.
    val currentSkuEntity = remember { mutableStateOf<AppProduct?>(null) }
    val targetSkuEntity = remember { mutableStateOf<AppProduct?>(null) }
    // Plain remember, so the flag starts false again if the activity is recreated, and the flow
    // reopens on the retention offer.
    val showFeedback = remember { mutableStateOf(false) }
    val upgradeSku = remember { context.getString(R.string.upgrade_plus_sku) }
    val offerSku = remember { context.getString(R.string.upgrade_basic_sku) }

    // The Unit key runs the load once while this composable stays in composition. It is not rerun
    // on recomposition.
    LaunchedEffect(Unit) {
        val products = BillingManager.loadProducts(CancelSubscriptionReasonsActivity::class.java.simpleName)
        // The product matching upgradeSku goes into currentSkuEntity, and the one matching
        // offerSku goes into targetSkuEntity. firstOrNull leaves a slot null when no loaded
        // product has that SKU.
        setCurrentSku(currentSkuEntity, products.firstOrNull { it.getSku() == upgradeSku })
        setTargetSku(targetSkuEntity, products.firstOrNull { it.getSku() == offerSku })
    }

    // false shows the offer, and true shows the feedback screen. Only onDecline sets it to true,
    // and nothing here sets it back.
    if (getShowFeedback(showFeedback)) {
        // Once here, the outer onClose is reached only through the back icon or back handling. The
        // submit path instead opens the website and finishes the activity itself.
        CancelReasonsScreen(
            onClose = {
                onClose()
            },
            onContinue = { dontUseText ->
                AnalyticsManager.registerAction(
                    "Cancel Subscription Feedback Screen - Cancel Button Tapped",
                    mapOf("Open box text" to dontUseText)
                )
                IntentHelper.openWebsite(activity)
                activity.finish()
            }
        )
    } else {
        // Every analytics call on this screen passes upgradeSku as target_sku, including the
        // decline event.
        RetentionOfferScreen(
            currentProduct = getCurrentSku(currentSkuEntity),
            targetProduct = getTargetSku(targetSkuEntity),
            onUpgrade = {
                AnalyticsManager.registerAction(
                    "Cancel Retention Offer Screen - Upgrade Tapped",
                    buildAnalyticsParams(
                        currentSku,
                        upgradeSku,
                        currentTier
                    )
                )
                scope.launch {
                    // Runs in the composition's coroutine scope, so leaving composition cancels a
                    // pending upgrade call.
                    val result = BillingManager.upgradeSubscription(
                        activity,
                        upgradeSku,
                        PurchaseEventParams(
                            action = "Premium Purchased",
                            origin = "Manage Subscription"
                        )
                    )
                    // Success is logged before the toast, and closeScreen runs last.
                    result.onSuccess {
                        AnalyticsManager.registerAction(
                            "Cancel Retention Offer Screen - Upgrade Success",
                            buildAnalyticsParams(
                                currentSku,
                                upgradeSku,
                                currentTier
                            )
                        )
                        ToastManager.showMessage(
                            context.getString(R.string.subscription_updated_fully_supporting)
                        )
                        activity.closeScreen(activity)
                    }
                    // error_code falls back to "" when the error is not an ErrorCodeException.
                    result.onFailure { error ->
                        val errorCode = (error as? ErrorCodeException)?.errorCode?.toString()
                        AnalyticsManager.registerAction(
                            "Cancel Retention Offer Screen - Upgrade Error",
                            buildAnalyticsParams(
                                currentSku,
                                upgradeSku,
                                currentTier,
                                extras = mapOf("error_code" to errorCode.orEmpty())
                            )
                        )
                        // SyncException is checked first and always toasts. For an
                        // ErrorCodeException, a code equal to PurchaseCancelledError's code is
                        // logged but shows no toast. Any other error type is only logged.
                        when (error) {
                            is SyncException -> {
                                ToastManager.showMessage("Already subscribed to this offer")
                            }
                            is ErrorCodeException -> {
                                if (error.errorCode != PurchasesErrorCode.PurchaseCancelledError.code) {
                                    ToastManager.showMessage("Error upgrading subscription")
                                }
                            }
                        }
                    }
                }
            },
            onDecline = {
                AnalyticsManager.registerAction(
                    "Cancel Retention Offer Screen - Decline Tapped",
                    buildAnalyticsParams(
                        currentSku,
                        upgradeSku,
                        currentTier
                    )
                )
                setShowFeedback(showFeedback, true)
            },
            onClose = onClose
        )
    }
}

/**
 * Builds the shared analytics map. extras are added last, so an extras key equal to one of the
 * three fixed keys overwrites it. For example, an error adds error_code next to current_sku,
 * target_sku and current_tier.
 */
private fun buildAnalyticsParams(
    currentSku: String,
    targetSku: String,
    currentTier: String,
    extras: Map<String, String> = emptyMap()
): Map<String, String> = buildMap {
    put("current_sku", currentSku)
    put("target_sku", targetSku)
    put("current_tier", currentTier)
    putAll(extras)
}

private fun getCurrentSku(state: MutableState<AppProduct?>): AppProduct? = state.value

private fun setCurrentSku(state: MutableState<AppProduct?>, value: AppProduct?) {
    state.value = value
}

private fun getTargetSku(state: MutableState<AppProduct?>): AppProduct? = state.value

private fun setTargetSku(state: MutableState<AppProduct?>, value: AppProduct?) {
    state.value = value
}

@Composable
fun RetentionOfferScreen(
    currentProduct: AppProduct?,
    targetProduct: AppProduct?,
    onUpgrade: () -> Unit,
    onDecline: () -> Unit,
    onClose: () -> Unit
) {
    // Logs the viewed event for the offer screen.
    ScreenViewedEffect("Cancel Retention Offer Screen - Viewed")

    // The close icon records a screen event before calling onClose. Back handling below is given
    // the same onClose.
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.feedback_offer_title),
                navigationIcon = {
                    CloseNavigationIcon(
                        onClose = {
                            Analytics.trackScreen("Cancel Retention Offer Screen")
                            onClose()
                        }
                    )
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .padding(16.dp)
        ) {
            // The offer screen always passes showDecline = true, so the decline button is always
            // shown here.
            UpgradeContent(
                currentProduct = currentProduct,
                targetProduct = targetProduct,
                showDecline = true,
                onUpgrade = onUpgrade,
                onCancel = onDecline
            )
        }
    }

    // Placed after the Scaffold, with the same screen name used for the close icon's tracking.
    BackHandlerTracker("Cancel Retention Offer Screen", onClose)
}

@Composable
fun UpgradeContent(
    currentProduct: AppProduct? = null,
    targetProduct: AppProduct? = null,
    showDecline: Boolean,
    onUpgrade: () -> Unit,
    onCancel: () -> Unit
) {
    val context = LocalContext.current
    // currentPrice is the display price of currentProduct. It feeds both the upgrade button label
    // and the third body line, so all show "" while the product is null.
    val currentPrice = currentProduct?.getPrice().orEmpty()
    val currentAmount = currentProduct?.getMicroPrice().orEmpty()
    val targetPrice = targetProduct?.getMicroPrice().orEmpty()
    // Discount of the offered product relative to the comparison product, e.g. "40%"
    val percentage = remember(currentAmount, targetPrice) {
        // Unparsable or missing micro prices become 0, which falls through to the empty string.
        // For example, target "10000000" and current "6000000" give (10000000 − 6000000) /
        // 10000000 × 100 = 40, which becomes "40%". If current is higher, the result is negative,
        // e.g. "-20%". toInt truncates toward zero.
        val target = targetPrice.toFloatOrNull() ?: 0f
        val current = currentAmount.toFloatOrNull() ?: 0f
        if (target > 0f && current > 0f) {
            ((target - current) / target * 100).toInt().toString() + "%"
        } else {
            ""
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(16.dp))
        Image(
            painter = painterResource(R.drawable.img_upgrade_offer),
            contentDescription = null,
            modifier = Modifier.height(140.dp)
        )
        // The percentage is inserted into the subtitle format, so an empty percentage still
        // renders the rest of the subtitle.
        Text(
            text = stringResource(R.string.feedback_offer_subtitle, percentage),
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.headline
        )

        Spacer(Modifier.height(16.dp))
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            menuSectionHeader(stringResource(R.string.feedback_offer_body))
            menuSectionHeader(stringResource(R.string.feedback_offer_body_2))
            // formatPriceText receives both the display price and the micro amount of the same
            // currentProduct.
            menuSectionHeader(
                formatPriceText(context, currentPrice, currentAmount, R.string.feedback_offer_body_3)
            )
        }

        // The weighted spacer takes the leftover height of the fillMaxSize column, pinning the
        // buttons to the bottom.
        Spacer(Modifier.weight(1f))
        PrimaryButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.feedback_offer_upgrade_button, currentPrice),
            onClick = onUpgrade
        )

        // The decline button exists only when showDecline is true. onCancel is otherwise never
        // reachable from this content.
        if (showDecline) {
            SecondaryButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.feedback_offer_close_button),
                onClick = onCancel
            )
        }
    }
}

@Composable
fun CancelReasonsScreen(
    onClose: () -> Unit,
    onContinue: (String) -> Unit
) {
    // Logs the viewed event for the feedback screen.
    ScreenViewedEffect("Cancel Subscription Feedback Screen - Viewed")

    // Same layout as the offer screen, but with a back icon. Its tracking also runs before
    // onClose.
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.feedback_offer_title),
                navigationIcon = {
                    BackNavigationIcon(
                        onClose = {
                            Analytics.trackScreen("Cancel Subscription Feedback Screen")
                            onClose()
                        }
                    )
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .padding(16.dp)
        ) {
            ReasonDescriptionContent(
                onContinue = onContinue
            )
        }
    }

    // Given the same onClose as the back icon.
    BackHandlerTracker("Cancel Subscription Feedback Screen", onClose)
}

@Composable
fun ReasonDescriptionContent(
    onContinue: (String) -> Unit
) {
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    val theme = AppTheme.colorScheme
    // The reason text starts empty. Nothing checks it before submitting, so "" can be passed to
    // onContinue.
    val reason = remember { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(18.dp)
    ) {
        columnWithDivider(stringResource(R.string.feedback_reason_title))
        // The field is multi-line but its IME action is Send. Pressing Send submits through
        // onKeyboardDone rather than inserting a newline.
        InputTextField(
            value = getReasonText(reason),
            onValueChange = { onReasonChanged(reason, it) },
            placeholder = stringResource(R.string.admin_users_edit_admin_reason_hint),
            keyboardActions = KeyboardActions(
                onSend = { onKeyboardDone(focusManager, scope, onContinue, reason) }
            ),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Send
            ),
            focusRequester = focusRequester,
            colors = theme.chipColors(),
            singleLine = false,
            autoFocus = false
        )
        Spacer(Modifier.weight(1f))
        // The button submits immediately, while keyboard Send goes through the delayed path.
        PrimaryButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.feedback_offer_cancel_subscription_button),
            onClick = { submitReason(onContinue, reason) }
        )
    }
}

private fun getReasonText(state: MutableState<String>): String = state.value

private fun onReasonChanged(state: MutableState<String>, value: String) {
    state.value = value
}

/**
 * Reads the current text at click time, not at composition time.
 */
private fun submitReason(onContinue: (String) -> Unit, reason: MutableState<String>) {
    onContinue(getReasonText(reason))
}

/**
 * Clears focus first, then calls onContinue after 500 ms with whatever text is current at that
 * moment. The coroutine uses the composable's remembered scope, so if the content leaves
 * composition within those 500 ms, onContinue is never called. Pressing Send twice in that window
 * launches two calls.
 */
private fun onKeyboardDone(
    focusManager: FocusManager,
    scope: CoroutineScope,
    onContinue: (String) -> Unit,
    reason: MutableState<String>
) {
    focusManager.clearFocus()
    scope.launch {
        delay(500)
        onContinue(getReasonText(reason))
    }
}
