/*
 * Shows a paywall-style welcome screen for the reframing-thoughts feature and handles buying,
 * restoring and navigating away from it. The stateful ReframeThoughtsWelcomeScreen holds one
 * MutableState of ReframeThoughtsWelcomeState, loads the yearly trial product into it once, and
 * passes purchase and restore lambdas down to the stateless ReframeThoughtsWelcomeScreenContent.
 * Button taps go through small helpers that log an analytics event before running the caller's
 * callback. Purchases and restores run in coroutines on the composition's scope and report through
 * the shared snackbar host. Restore writes isRestoring into the same state holder, which the
 * content reads to show a loading dialog.
 */
package reframe

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.base.BaseActivity
import app.billing2.BillingResult2 as BillingResult
import app.billing2.PurchaseResult2 as PurchaseResult
import app.billing2.hasEntitlement
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.BillingManager
import com.velmerel.managers.ProductPreferences
import com.velmerel.managers.PurchaseEventParams
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.SnackbarItem
import com.velmerel.managers.rememberMutableSnackbarHostState
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ContentCard
import app.ui.tables.LoadingDialog
import app.view.components.MutableSnackbarHost
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.PremiumButton
import app.ui.tables.SecondaryButton
import app.ui.tables.SmallPrimaryButton as smallPrimaryButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.premium.options.premiumOfferText
import app.theme.AppTheme

/**
 * Stateful entry point: owns the screen state, the coroutine scope and the snackbar host, and
 * binds the billing actions to them before delegating all drawing to
 * ReframeThoughtsWelcomeScreenContent.
 */
@Composable
fun ReframeThoughtsWelcomeScreen(
    onBackClicked: () -> Unit,
    onContinueClicked: () -> Unit,
    onOtherOptionsClicked: () -> Unit,
    onTermsClicked: () -> Unit
) {
    val context = LocalContext.current
    // Keyed on context, so the activity lookup reruns only when the context changes; findActivity
    // throws if no BaseActivity wraps this context.
    val activity = remember(context) { context.findActivity() }
    val scope = rememberCoroutineScope()
    val hostState = rememberMutableSnackbarHostState()

    // The holder itself is kept, not just its value, because launchRestore must write isRestoring
    // into it from outside this function.
    val stateHolder = remember { mutableStateOf(ReframeThoughtsWelcomeState()) }
    var state by stateHolder

    // Keyed on Unit, so it runs once each time the screen enters composition: the paywall view
    // counter goes up by one and the products are fetched.
    LaunchedEffect(Unit) {
        SettingsManager.setPaywallsViewedCount(SettingsManager.getPaywallsViewedCount() + 1)
        val products = BillingManager.loadProducts(context.javaClass.simpleName)
        // Only the first product whose sku equals the yearly trial sku is used; if none matches,
        // product stays as it was and the footer price text falls back to an empty string.
        val yearly = products.firstOrNull { it.sku == ProductPreferences.yearlyTrialSku }
        yearly?.let { p ->
            state = state.copy(product = p)
        }
    }

    // Purchase does not touch screen state; only the restore path needs the state holder.
    val onPurchase: () -> Unit = {
        startPurchase(scope, activity, hostState, context, onContinueClicked)
    }

    val onRestore: () -> Unit = {
        launchRestore(scope, stateHolder, hostState, context, onContinueClicked)
    }

    ReframeThoughtsWelcomeScreenContent(
        state = state,
        hostState = hostState,
        onPurchase = onPurchase,
        onRestore = onRestore,
        onOthers = onOtherOptionsClicked,
        onTerms = onTermsClicked,
        onContinue = onContinueClicked,
        onClose = onBackClicked
    )
}

/**
 * Stateless layout: a scrolling description column above either an OK button or the purchase
 * footer, with a transparent top bar drawn over it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReframeThoughtsWelcomeScreenContent(
    state: ReframeThoughtsWelcomeState,
    hostState: SnackbarController,
    onPurchase: () -> Unit,
    onRestore: () -> Unit,
    onOthers: () -> Unit,
    onTerms: () -> Unit,
    onContinue: () -> Unit,
    onClose: () -> Unit
) {
    // The screen name is fixed for the lifetime of the composition
    val screenName = remember {
        // For example, isPremium true gives the welcome name and false gives the premium name;
        // this name is also used for close and back tracking.
        if (state.isPremium) "Reframe Thoughts Welcome Screen" else "Reframe Thoughts Premium Screen"
    }
    ScreenViewedEffect(screenName)

    // Visible from the moment launchRestore sets isRestoring until restorePurchases returns and it
    // is reset.
    if (state.isRestoring) {
        LoadingDialog(stringResource(R.string.restoring))
    }

    Scaffold(
        snackbarHost = { MutableSnackbarHost(hostState) },
        containerColor = AppTheme.colorScheme.background
    ) { insets ->
        Box(modifier = Modifier.fillMaxSize().padding(insets)) {
            Column(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp).fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // weight(1f) makes this scrolling column take whatever height the button or footer
                // below leaves, so those stay pinned at the bottom while the text scrolls.
                Column(
                    modifier = Modifier.fillMaxSize().weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(top = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Box layering puts the title on top of the bottom edge of the 160 dp header
                    // image.
                    Box(modifier = Modifier.height(160.dp)) {
                        Image(
                            painter = painterResource(R.drawable.reframe_thoughts_header),
                            contentDescription = "Header",
                            modifier = Modifier.height(160.dp)
                        )

                        Text(
                            text = stringResource(R.string.page_reframing_thoughts_title),
                            modifier = Modifier.align(Alignment.BottomCenter),
                            color = AppTheme.colorScheme.textPrimary,
                            style = AppTheme.typography.title
                        )
                    }

                    Text(
                        text = stringResource(R.string.page_reframing_thoughts_description),
                        color = AppTheme.colorScheme.accent,
                        style = AppTheme.typography.subtitle,
                        textAlign = TextAlign.Center
                    )

                    Text(
                        text = stringResource(R.string.page_reframing_thoughts_desc_itemized),
                        color = AppTheme.colorScheme.textPrimary,
                        style = AppTheme.typography.body,
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    // The card's content comes from
                    // ReframeThoughtsWelcomeSingletons.welcomeLambda.
                    ContentCard(Modifier.padding(horizontal = 16.dp)) { ReframeThoughtsWelcomeSingletons.welcomeLambda() }
                }

                // Premium users only get an OK button that continues; everyone else sees the
                // purchase footer.
                if (state.isPremium) {
                    smallPrimaryButton(stringResource(R.string.ok), Modifier.fillMaxWidth()) {
                        onContinueTapped(onContinue)
                    }
                } else {
                    PremiumFooter(
                        onPurchase = onPurchase,
                        onRestoreClicked = onRestore,
                        onOthersClicked = onOthers,
                        onTermsClicked = onTerms,
                        price = 0,
                        textPriceYear = state.product?.price ?: ""
                    )
                }
            }

            // Declared after the Column inside the Box, so it is drawn above the content; the
            // transparent container lets the header show through.
            ScreenTopBar(
                "",
                {
                    BackNavigationIcon {
                        // The close tap is tracked under the screen name before onClose navigates
                        // away.
                        AnalyticsManager.trackCloseButtonTapped(screenName)
                        onClose()
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        }
    }

    // Gets the same screen name and onClose as the top bar's back icon.
    BackHandlerTracker(screenName, onClose)
}

/**
 * Row of a 28 dp accent-tinted icon followed by text that fills the remaining width after a 16 dp
 * gap.
 */
@Composable
fun IconText(icon: Painter, text: String) {
    Row {
        Icon(
            painter = icon,
            contentDescription = "Icon",
            modifier = Modifier.size(28.dp),
            tint = AppTheme.colorScheme.accent
        )
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp),
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Left,
            style = AppTheme.typography.body
        )
    }
}

/**
 * Offer text, the main purchase button, and a row of three secondary actions that split the width
 * equally, each with weight 1f.
 */
@Composable
fun PremiumFooter(
    onPurchase: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    price: Int,
    textPriceYear: String
) {
    Column {
        premiumOfferText(price, textPriceYear)
        PremiumButton(stringResource(R.string.continue_onboarding_screen), Modifier.fillMaxWidth()) {
            onPurchaseTapped(onPurchase)
        }
        Row(horizontalArrangement = Arrangement.Center) {
            SecondaryButton(stringResource(R.string.restore_purchase), Modifier.weight(1f)) {
                onRestoreTapped(onRestoreClicked)
            }
            SecondaryButton(stringResource(R.string.terms_and_service), Modifier.weight(1f)) {
                onTermsTapped(onTermsClicked)
            }
            SecondaryButton(stringResource(R.string.other_premium_option), Modifier.weight(1f)) {
                onOthersTapped(onOthersClicked)
            }
        }
    }
}

/**
 * Each of these tap helpers logs a fixed event name first and then calls the callback, so the
 * event is recorded even if the callback navigates away.
 */
private fun onContinueTapped(onContinue: () -> Unit) {
    Analytics.logEvent("Reframe Thoughts Welcome Screen - Continue Button Tapped")
    onContinue()
}

private fun onPurchaseTapped(onPurchase: () -> Unit) {
    Analytics.logEvent("Reframe Thoughts Premium Screen - Purchase Button Tapped")
    onPurchase()
}

private fun onRestoreTapped(onRestore: () -> Unit) {
    Analytics.logEvent("Reframe Thoughts Premium Screen - Restore Button Tapped")
    onRestore()
}

private fun onTermsTapped(onTerms: () -> Unit) {
    Analytics.logEvent("Reframe Thoughts Premium Screen - Terms Button Tapped")
    onTerms()
}

private fun onOthersTapped(onOthers: () -> Unit) {
    Analytics.logEvent("Reframe Thoughts Premium Screen - Others Button Tapped")
    onOthers()
}

/**
 * Thin indirection that forwards unchanged to launchPurchase.
 */
private fun startPurchase(
    scope: CoroutineScope,
    activity: BaseActivity,
    hostState: SnackbarController,
    context: Context,
    onSuccess: () -> Unit
) {
    launchPurchase(scope, activity, hostState, context, onSuccess)
}

/**
 * Accessors used by launchRestore so each update copies from the latest value.
 */
private fun MutableState<ReframeThoughtsWelcomeState>.getState(): ReframeThoughtsWelcomeState = this.value
private fun MutableState<ReframeThoughtsWelcomeState>.setState(newValue: ReframeThoughtsWelcomeState) { this.value = newValue }

/**
 * Starts the yearly trial purchase in a coroutine; the success snackbar is requested before
 * onSuccess runs, and a BillingError leaves the screen unchanged with no message.
 */
private fun launchPurchase(
    scope: CoroutineScope,
    activity: BaseActivity,
    hostState: SnackbarController,
    context: Context,
    onSuccess: () -> Unit
) {
    scope.launch {
        // Event parameters passed to BillingManager alongside the purchase.
        val params = PurchaseEventParams("Premium Purchased", "Reframing Thoughts")
        when (BillingManager.purchase(activity, ProductPreferences.yearlyTrialSku, params)) {
            is BillingResult.BillingSuccess -> {
                hostState.showSnackbar(SnackbarItem.TextItem(context.getString(R.string.welcome_to_premium2)))
                onSuccess()
            }
            is BillingResult.BillingError -> Unit
        }
    }
}

/**
 * Restore flow: raises the loading flag, awaits restorePurchases, clears the flag whatever the
 * result, then reports the outcome.
 */
private fun launchRestore(
    scope: CoroutineScope,
    state: MutableState<ReframeThoughtsWelcomeState>,
    hostState: SnackbarController,
    context: Context,
    onUnlock: () -> Unit
) {
    // Set synchronously, before the coroutine starts, so the loading dialog appears on the next
    // frame.
    state.setState(state.getState().copy(isRestoring = true))
    scope.launch {
        val result = BillingManager.restorePurchases("Reframe Thoughts")
        // Copies from the current value rather than a captured one, so fields changed while
        // restoring, such as a product loaded meanwhile, are kept.
        state.setState(state.getState().copy(isRestoring = false))
        when (result) {
            is PurchaseResult.Failure -> {
                hostState.showSnackbar(
                    SnackbarItem.TextItem(context.getString(R.string.failed_restore_attempt_header))
                )
            }
            is PurchaseResult.Success -> {
                // A successful call alone is not enough: the restored purchase must also carry an
                // entitlement.
                val purchase = result.appPurchase
                // A success without entitlement shows the same failure message as a Failure
                // result.
                if (!purchase.hasEntitlement()) {
                    hostState.showSnackbar(
                        SnackbarItem.TextItem(context.getString(R.string.failed_restore_attempt_header))
                    )
                } else {
                    hostState.showSnackbar(
                        SnackbarItem.TextItem(context.getString(R.string.restore_purchase_successful_header))
                    )
                    // onUnlock runs only on the entitled path, after the success snackbar is
                    // requested.
                    onUnlock()
                }
            }
        }
    }
}

/**
 * Walks the ContextWrapper chain via baseContext and returns the first BaseActivity found.
 */
private fun Context.findActivity(): BaseActivity {
    var ctx: Context = this
    while (ctx is ContextWrapper) {
        if (ctx is BaseActivity) return ctx
        ctx = ctx.baseContext
    }
    // Reached when the walk hits a context that is not a ContextWrapper; error throws
    // IllegalStateException, so composition fails.
    error("No activity found")
}
