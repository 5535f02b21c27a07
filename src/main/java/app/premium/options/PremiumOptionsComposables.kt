/*
 * Renders the premium plan-choice screen and connects it to a PaywallViewModel.
 * premiumOptionsScreen owns the view model wiring: it finds the hosting BaseActivity, collects the
 * view model's state, loads products once, reacts to one-shot paywall events, and shows the
 * expiration and expired dialogs. It passes state and callbacks into NewPremiumOptionsContent,
 * which only draws. That content reports taps back through lambdas and never touches the view
 * model itself. premiumIconText draws one feature row of the list.
 */
package app.premium.options

import app.base.BaseActivity
import android.content.ContextWrapper
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.SnackbarItem
import com.velmerel.managers.SnackbarValue
import com.velmerel.managers.ToastManager
import com.velmerel.managers.rememberMutableSnackbarHostState
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.DoubleButtonMessageDialog
import app.ui.tables.LoadingDialog
import app.view.components.MutableSnackbarHost
import app.ui.tables.PrimaryButton
import components.ProductOptionCard
import app.ui.tables.ClickableText as TextLinkButton
import com.velmerel.view.components.ScreenTopBar
import premium.PaywallEvent
import experiments.PlanSelectionPurchaseTest
import formatting.formatPeriod
import premium2.AppPremiumState
import premium2.PaywallViewModel
import premium2.PlanType
import premium2.createPostOnboardingDefaultBucket
import app.theme.AppTheme
import theme.motivation

@Composable
fun premiumOptionsScreen(
    appPremiumViewModel: PaywallViewModel,
    onTerms: () -> Unit,
    onPrivacy: () -> Unit,
    onRestart: () -> Unit,
    onPurchase: () -> Unit,
    onRestored: () -> Unit,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    // Walk up the context chain to the hosting activity
    var current = LocalContext.current
    // The loop ends only at a BaseActivity, or by throwing once the chain reaches a context that
    // is not a ContextWrapper. The type check comes first, so baseContext is only read on a
    // wrapper.
    while (true) {
        if (current !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        if (current is BaseActivity) {
            break
        }
        current = current.baseContext
    }
    // The cast cannot fail, since the loop breaks only when current is a BaseActivity. The
    // activity is needed because startPurchase takes it.
    val activity = current as BaseActivity
    val state by appPremiumViewModel.stateFlow.collectAsState()
    val snackbarController = rememberMutableSnackbarHostState()
    // When true, this shows the expiration reset dialog. onClose sets it when the subscription has
    // expired, instead of leaving the screen.
    var showError by remember { mutableStateOf(false) }
    // remember reads state.subscriptionExpired only at first composition. A later change in the
    // flow does not reopen this dialog; only its own buttons change the flag.
    var showRestoreSuccess by remember { mutableStateOf(state.subscriptionExpired) }
    
    // With the Unit key, products load once for as long as the screen stays in composition, not on
    // every state emission.
    LaunchedEffect(Unit) { 
        appPremiumViewModel.loadProducts(createPostOnboardingDefaultBucket(context))
    }
    
    // This effect restarts each time state.uiAction changes. Whatever consume() returns is matched
    // here, and a null result or any unlisted event falls to else and does nothing.
    LaunchedEffect(state.uiAction) {
        when (val event = state.uiAction?.consume()) {
            is PaywallEvent.RestoreSuccess -> {
                ToastManager.addMessage(SnackbarValue(context.getString(R.string.purchase_restored_message)))
                appPremiumViewModel.resetFlags()
                // resetFlags runs before onRestored, so the view model's flags are cleared before
                // the caller moves away.
                onRestored()
            }
            is PaywallEvent.PurchaseFailure -> {
                // A failure stays on this screen and shows in the local snackbar host passed to
                // the content. Successes use the global ToastManager, because the screen is being
                // left.
                snackbarController.showSnackbar(SnackbarItem.TextItem(context.getString(R.string.purchase_failed_message)))
                appPremiumViewModel.resetFlags()
            }
            is PaywallEvent.PurchaseSuccess -> {
                ToastManager.addMessage(SnackbarValue(context.getString(R.string.purchase_success_message)))
                onPurchase()
            }
            is PaywallEvent.Dismissed -> {
                appPremiumViewModel.resetFlags()
            }
            else -> {}
        }
    }
    
    if (showError) {
        // The button labels are crossed on purpose. confirmButton carries the cancel text and only
        // closes the dialog, while dismissButton carries continue, resets expiration and calls
        // onRestart.
        DoubleButtonMessageDialog(
            onDismiss = { showError = false },
            icon = R.drawable.ic_expiration_reset,
            title = stringResource(R.string.expiration_reset_title),
            message = stringResource(R.string.expiration_reset_message),
            confirmButton = stringResource(R.string.expiration_reset_cancel) to {
                AnalyticsManager.trackEvent("Premium View - Expiration Reset - Cancel")
                showError = false
            },
            dismissButton = stringResource(R.string.expiration_reset_continue) to {
                AnalyticsManager.trackEvent("Premium View - Expiration Reset - Continue")
                showError = false
                appPremiumViewModel.resetExpiration()
                onRestart()
            },
        )
    }
    
    if (showRestoreSuccess) {
        // The title and message are the subscription-expired strings. Every exit from this dialog
        // only clears the flag.
        DoubleButtonMessageDialog(
            onDismiss = { showRestoreSuccess = false },
            title = stringResource(R.string.subscription_expired_title),
            message = stringResource(R.string.subscription_expired_message),
            confirmButton = stringResource(R.string.subscription_expired_ok) to { showRestoreSuccess = false },
        )
    }
    
    // previousSelected is read from state before selectPlan, so the comparison sees the old plan.
    // For example, with annual selected and the test on, tapping monthly starts a purchase at
    // once. Tapping annual again only reselects it.
    NewPremiumOptionsContent(
        state = state,
        snackbarHostState = snackbarController,
        onChangeProduct = { selected ->
            val previousSelected = state.selected
            appPremiumViewModel.selectPlan(selected)
            if (PlanSelectionPurchaseTest.isEnabled() && selected != previousSelected) {
                Analytics.registerActionPair(
                    "Premium Screen - Purchase Button Tapped",
                    "Origin" to "Other Options"
                )
                appPremiumViewModel.startPurchase(activity)
            }
        },
        onClose = {
            if (state.subscriptionExpired) {
                // An expired subscription turns close, and the back button that also calls it,
                // into the reset dialog instead of leaving.
                showError = true
            } else {
                onClose()
            }
        },
        onPurchase = {
            Analytics.registerActionPair(
                "Premium Screen - Purchase Button Tapped",
                "Origin" to "Other Options"
            )
            appPremiumViewModel.startPurchase(activity)
        },
        onRestore = {
            Analytics.registerActionPair(
                "Restore Touched",
                "Source Screen" to "Premium Screen - Old",
            )
            appPremiumViewModel.restorePurchase()
        },
        onTerms = {
            AnalyticsManager.trackEvent("Settings - Terms Touched")
            onTerms()
        },
        onPrivacy = {
            AnalyticsManager.trackEvent("Settings - Privacy Policy Touched")
            onPrivacy()
        },
    )
}

/**
 * One feature line: a 28 dp tinted icon beside body text that fills the rest of the row. Both are
 * centered vertically with 15 dp of padding above and below.
 */
@Composable
fun premiumIconText(
    icon: Int,
    text: String,
) {
    val tint =
        if (listOf(
                "vocabulary",
                "facts",
                "iam",
            ).contains("motivation")
        ) {
            AppTheme.colorScheme.motivation().tint
        } else {
            Color.Magenta
        }
    Row(modifier = Modifier
        .padding(vertical = 15.dp),
    ) {
        Icon(painterResource(id = icon),
            contentDescription = "Premium",
            modifier = Modifier
                .size(28.dp)
                .align(Alignment.CenterVertically),
            tint = tint
        )
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterVertically)
                .padding(start = 20.dp),
            color = AppTheme.colorScheme.onSurface,
            textAlign = TextAlign.Left,
            style = AppTheme.typography.body
        )
    }
}

@Composable
fun NewPremiumOptionsContent(
    state: AppPremiumState,
    snackbarHostState: SnackbarController = rememberMutableSnackbarHostState(),
    onChangeProduct: (PlanType) -> Unit,
    onClose: () -> Unit,
    onPurchase: () -> Unit,
    onRestore: () -> Unit,
    onTerms: () -> Unit,
    onPrivacy: () -> Unit,
) {
    val context = LocalContext.current
    // The value is recomputed only when state differs from the last composition. It chooses the
    // title, the annual badge and the purchase button text below.
    val discount = remember(state) { state.annual.discount }
    
    // Drawn outside the Scaffold, on top of the screen, for as long as state.isRestoring stays true.
    if (state.isRestoring) {
        LoadingDialog(stringResource(R.string.restoring_message))
    }
    
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(
                    if (discount > 0) {
                        R.string.premium_options_title_discount
                    } else {
                        R.string.premium_options_title
                    }
                ),
                navigationIcon = {
                    CloseNavigationIcon(
                        onClick = {
                            AnalyticsManager.trackCloseButtonTapped("Premium Options Screen")
                            onClose()
                        }
                    )
                }
            )
        },
        snackbarHost = {
            MutableSnackbarHost(hostState = snackbarHostState)
        },
        containerColor = AppTheme.colorScheme.primary
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 10.dp)
        ) {
            // weight(1f) gives this scrolling column all the height left over. The offer text,
            // purchase button and link row stay pinned at the bottom while the features and cards
            // scroll.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                premiumIconText(
                    icon = R.drawable.ic_premium_feature_1,
                    text = stringResource(id = R.string.premium_feature_1)
                )
                
                premiumIconText(
                    icon = R.drawable.ic_premium_feature_2,
                    text = stringResource(id = R.string.premium_feature_2)
                )
                
                premiumIconText(
                    icon = R.drawable.ic_premium_feature_3,
                    text = stringResource(id = R.string.premium_feature_3)
                )
                
                Row(
                    modifier = Modifier.padding(vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // All three cards share the row equally through weight(1f). Each card reports
                    // a tap only through onChangeProduct, and isSelected compares against
                    // state.selected, so the highlight follows the view model.
                    ProductOptionCard(
                        modifier = Modifier.weight(1f),
                        title = stringResource(id = R.string.plan_lifetime),
                        price = state.lifetime.price,
                        description = stringResource(id = R.string.plan_lifetime_description),
                        onClick = { onChangeProduct(PlanType.lifetime) },
                        isSelected = state.selected == PlanType.lifetime
                    )
                    
                    // The annual plan trial is optional. Without one, the description becomes an
                    // empty string rather than null.
                    val trialPeriod = state.annual.trialPeriod
                    ProductOptionCard(
                        modifier = Modifier.weight(1f),
                        title = stringResource(id = R.string.plan_annual),
                        price = state.annual.price,
                        description = (if (trialPeriod != null) {
                            formatPeriod(context, trialPeriod.count, trialPeriod.unit, R.string.plan_trial_period)
                        } else {
                            null
                        }) ?: "",
                        badge = if (discount > 0) {
                            stringResource(id = R.string.plan_annual_discount, discount)
                        } else {
                            stringResource(id = R.string.plan_annual_badge)
                        },
                        onClick = { onChangeProduct(PlanType.anual) },
                        isSelected = state.selected == PlanType.anual,
                        planType = PlanType.anual
                    )
                    
                    ProductOptionCard(
                        modifier = Modifier.weight(1f),
                        title = stringResource(id = R.string.plan_monthly),
                        price = state.monthly.price,
                        description = stringResource(id = R.string.per_month),
                        onClick = { onChangeProduct(PlanType.monthly) },
                        isSelected = state.selected == PlanType.monthly
                    )
                }
            }
            
            // The offer text animates in and out only while the annual plan is selected. It reads
            // the discount from state directly, not the remembered value.
            AnimatedVisibility(visible = state.selected == PlanType.anual) {
                premiumOfferText(
                    state.annual.discount,
                    state.annual.price,
                    Modifier.fillMaxWidth(),
                    "${stringResource(id = R.string.per_month)}"
                )
            }
            
            PrimaryButton(
                text = if (discount > 0 && state.selected == PlanType.anual) {
                    stringResource(id = R.string.purchase_button_discount)
                } else {
                    stringResource(id = R.string.purchase_button)
                },
                modifier = Modifier.fillMaxWidth(),
                onClick = onPurchase
            )
            
            // The three text links split the row width equally.
            Row(
                horizontalArrangement = Arrangement.Center
            ) {
                TextLinkButton(
                    text = stringResource(id = R.string.restore_purchases),
                    modifier = Modifier.weight(1f),
                    onClick = onRestore
                )
                
                TextLinkButton(
                    text = stringResource(id = R.string.terms),
                    modifier = Modifier.weight(1f),
                    onClick = onTerms
                )
                
                TextLinkButton(
                    text = stringResource(id = R.string.privacy_policy),
                    modifier = Modifier.weight(1f),
                    onClick = onPrivacy
                )
            }
        }
    }
    
    // System back goes through the same onClose as the close icon. The only difference is that it
    // is logged as a back tap. In premiumOptionsScreen, it therefore also opens the reset dialog
    // when the subscription has expired.
    BackHandler {
        AnalyticsManager.trackBackButtonTapped("Premium Options Screen")
        onClose()
    }
}
