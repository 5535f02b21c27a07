/*
 * Shows the Reframe Thoughts welcome and paywall screen. WelcomeScreen holds the state. It finds
 * the hosting BaseActivity, keeps a ReframeThoughtsWelcomeState, loads the yearly trial product
 * once, and runs purchase and restore in a coroutine scope tied to the composition. It hands that
 * state and its handlers to ReframeThoughtsWelcomeScreenContent, which draws either a Continue
 * button or PremiumFooter depending on isPremium. Every button tap goes through a private helper
 * that logs an analytics event first and then calls the passed-in callback. Billing outcomes are
 * reported through the shared snackbar host state.
 */
package app.reframe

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.ActionItem
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.BillingManager
import com.velmerel.managers.ProductPreferences
import com.velmerel.managers.PurchaseEventParams
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.rememberMutableSnackbarHostState
import kotlinx.coroutines.launch
import app.R
import app.base.BaseActivity
import app.billing2.BillingResult2 as BillingResult
import app.billing2.PurchaseResult2 as RestoreResult
import app.billing2.hasEntitlement
import reframe.ReframeThoughtsWelcomeState
import app.premium.PremiumBox
import ui.theme.AppTheme
import app.view.components.MutableSnackbarHost
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.ClickableText
import app.ui.tables.LoadingDialog
import app.ui.tables.PremiumButton
import app.ui.tables.PrimaryButton
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.SectionCard
import com.velmerel.view.components.ScreenTopBar

/**
 * Owns the screen state and the billing work, and passes plain callbacks down so the content
 * composable holds no billing logic.
 */
@Composable
fun WelcomeScreen(
    onBackClicked: () -> Unit,
    onContinueClicked: () -> Unit,
    onOtherOptionsClicked: () -> Unit,
    onTermsClicked: () -> Unit,
) {
    val context = LocalContext.current
    // Walks down the ContextWrapper chain through baseContext until it reaches a BaseActivity,
    // because LocalContext may be a wrapper rather than the activity itself. A context that is
    // neither throws IllegalStateException from error(). It is keyed on context, so the walk runs
    // again only when the context changes.
    val activity = remember(context) {
        var current = context
        while (current !is BaseActivity) {
            if (current !is ContextWrapper) error("No activity found")
            current = current.baseContext
        }
        current as BaseActivity
    }
    val coroutineScope = rememberCoroutineScope()
    val hostState = rememberMutableSnackbarHostState()

    // The state lives only in this composition. Each copy call below replaces the whole object,
    // which is what makes Compose recompose the content with the new fields.
    var screenState by remember {
        mutableStateOf(ReframeThoughtsWelcomeState())
    }

    // Starts the yearly trial purchase with the resolved activity and the analytics params. On
    // BillingSuccess it shows a success snackbar and then moves on through onContinueClicked. On
    // BillingError it shows nothing and the user stays on this screen.
    fun onPurchaseClicked() {
        coroutineScope.launch {
            val params = PurchaseEventParams(
                action = "Premium Purchased",
                origin = "Reframing Thoughts"
            )
            val skuId = ProductPreferences.yearlyTrialSku
            when (BillingManager.purchase(
                activity = activity,
                sku = skuId,
                params = params
            )) {
                is BillingResult.BillingSuccess -> {
                    hostState.show(ActionItem.TitleItem(context.getString(R.string.purchase_success)))
                    onContinueClicked()
                }
                is BillingResult.BillingError -> {}
            }
        }
    }

    fun onRestoreClicked() {
        // isRestoring is set before the coroutine launches so the LoadingDialog appears at once.
        // It is cleared as soon as restorePurchases returns and before the result is checked, so
        // the dialog closes on success and on failure alike.
        screenState = screenState.copy(isRestoring = true)
        coroutineScope.launch {
            val result = BillingManager.restorePurchases("Reframe Thoughts")
            screenState = screenState.copy(isRestoring = false)

            // A Success result alone is not enough, because the purchase must also pass
            // hasEntitlement. Without an entitlement the user sees the same restore_failed message
            // as for a Failure result and is not sent onward.
            when (result) {
                is RestoreResult.Success -> {
                    // Error: User doesn't have active subscription
                    if (!result.appPurchase.hasEntitlement()) {
                        hostState.show(ActionItem.TitleItem(context.getString(R.string.restore_failed)))
                        return@launch
                    }

                    // Success: Found an active subscription
                    hostState.show(ActionItem.TitleItem(context.getString(R.string.restore_success)))
                    onContinueClicked()
                }
                is RestoreResult.Failure -> {
                    // Error: Something went wrong during the restore process
                    hostState.show(ActionItem.TitleItem(context.getString(R.string.restore_failed)))
                }
            }
        }
    }

    // Keyed on Unit, so this runs once each time WelcomeScreen enters composition and not on
    // recomposition. The paywall counter is read and written back plus one, so a stored 4 becomes
    // 5.
    LaunchedEffect(Unit) {
        // Count this paywall view
        SettingsManager.setPaywallsViewedCount(SettingsManager.getPaywallsViewedCount() + 1)
        // Find the yearly product and put it into the screen state
        val productList = BillingManager.loadProducts(context::class.java.simpleName)
        val findProduct = productList.find { it.sku == ProductPreferences.yearlyTrialSku }
        // If no loaded product matches the yearly trial sku, product stays null. The footer then
        // falls back to 0 trial days and an empty price string.
        findProduct?.let { product ->
            screenState = screenState.copy(product = product)
        }
    }

    ReframeThoughtsWelcomeScreenContent(
        state = screenState,
        hostState = hostState,
        onPurchase = ::onPurchaseClicked,
        onRestore = ::onRestoreClicked,
        onOthers = onOtherOptionsClicked,
        onTerms = onTermsClicked,
        onContinue = onContinueClicked,
        onClose = onBackClicked
    )

}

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
    // remember has no key, so the name is chosen from isPremium on the first composition and then
    // kept. That one name feeds the viewed event, the back-button tracking and the close helper.
    val screenName = remember {
        if (state.isPremium) "Reframe Thoughts Welcome Screen" else "Reframe Thoughts Premium Screen"
    }

    ScreenViewedEffect(screenName)

    // Shown for the whole time onRestoreClicked keeps isRestoring true, on top of the Scaffold.
    if (state.isRestoring) {
        LoadingDialog(message = stringResource(R.string.loading))
    }

    Scaffold(
        snackbarHost = { MutableSnackbarHost(hostState) },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // The outer column holds the scrolling body and the bottom actions. The body takes
            // weight 1f, so the button or footer stays pinned at the bottom while only the body
            // scrolls.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(top = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The image and the title share a 160dp box. The title is aligned to the
                    // bottom center, so it sits over the lower part of the header image.
                    Box(modifier = Modifier.height(160.dp)) {
                        Image(
                            painter = painterResource(R.drawable.reframe_header),
                            contentDescription = "Header",
                            modifier = Modifier.height(160.dp)
                        )
                        Text(
                            text = stringResource(R.string.reframe_welcome_title),
                            modifier = Modifier.align(Alignment.BottomCenter),
                            color = AppTheme.colors.textPrimary,
                            style = AppTheme.typography.title
                        )
                    }
                    Text(
                        text = stringResource(R.string.reframe_welcome_subtitle),
                        color = AppTheme.colors.accent,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.subtitle
                    )
                    Text(
                        text = stringResource(R.string.reframe_welcome_description),
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.body
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    SectionCard(
                        true,
                        Modifier.padding(horizontal = 16.dp),
                        innerPadding = 0.dp
                    ) {}
                }

                // isPremium picks the action area. Premium users get a plain Continue button, and
                // everyone else gets the purchase footer filled from the loaded product.
                if (state.isPremium) {
                    PrimaryButton(
                        text = stringResource(R.string.continue_button),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { onContinueTapped(onContinue) }
                    )
                } else PremiumFooter(
                    onPurchase = onPurchase,
                    onRestoreClicked = onRestore,
                    onOthersClicked = onOthers,
                    onTermsClicked = onTerms,
                    trialDays = state.product?.trialDays ?: 0,
                    textPriceYear = state.product?.price ?: ""
                )
            }
            // It is placed after the Column inside the Box, so the transparent top bar is drawn
            // over the content rather than pushing it down. Its empty title leaves only the back
            // icon visible.
            ScreenTopBar(
                title = "",
                navigationIcon = { BackNavigationIcon { onCloseTapped(screenName, onClose) } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        }
    }

    // Gets the same screen name and close callback as the top bar back icon, so both ways out use
    // the same name and target.
    BackHandlerTracker(screenName, onClose)
}

/**
 * Draws a 28dp icon tinted in the accent color, with body text filling the rest of the row 16dp to
 * its right.
 */
@Composable
fun IconText(
    icon: ImageVector,
    text: String
) {
    Row {
        Icon(
            imageVector = icon,
            contentDescription = "Icon",
            modifier = Modifier.size(28.dp),
            tint = AppTheme.colors.accent
        )
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Left,
            style = AppTheme.typography.body
        )
    }
}

/**
 * Stacks the price box, the purchase button and a row of three text links. Each link has weight
 * 1f, so the row is split into equal thirds whatever the text lengths.
 */
@Composable
fun PremiumFooter(
    onPurchase: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOthersClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    trialDays: Int,
    textPriceYear: String
) {
    Column {
        PremiumBox(trialDays, textPriceYear)
        PremiumButton(
            text = stringResource(R.string.premium_purchase),
            modifier = Modifier.fillMaxWidth(),
            onClick = { onPurchaseClick(onPurchase) }
        )
        Row(horizontalArrangement = Arrangement.Center) {
            ClickableText(
                text = stringResource(R.string.restore_purchases),
                modifier = Modifier.weight(1f),
                onClick = { onRestoreClick(onRestoreClicked) },
            )
            ClickableText(
                text = stringResource(R.string.terms),
                modifier = Modifier.weight(1f),
                onClick = { onTermsClick(onTermsClicked) },
            )
            ClickableText(
                text = stringResource(R.string.other_options),
                modifier = Modifier.weight(1f),
                onClick = { onOthersClick(onOthersClicked) },
            )
        }
    }
}

// Analytics
private fun onPurchaseClick(onPurchase: () -> Unit) {
    // Each helper in this group logs its event before invoking the callback. The tap is therefore
    // recorded even when the callback navigates away or starts billing.
    AnalyticsManager.trackEvent("Reframe Thoughts Premium Screen - Purchase Button Tapped")
    onPurchase.invoke()
}

private fun onRestoreClick(onRestore: () -> Unit) {
    AnalyticsManager.trackEvent("Reframe Thoughts Premium Screen - Restore Button Tapped")
    onRestore.invoke()
}

private fun onTermsClick(onTerms: () -> Unit) {
    AnalyticsManager.trackEvent("Reframe Thoughts Premium Screen - Terms Button Tapped")
    onTerms.invoke()
}

private fun onOthersClick(onOthers: () -> Unit) {
    AnalyticsManager.trackEvent("Reframe Thoughts Premium Screen - Others Button Tapped")
    onOthers.invoke()
}

private fun onContinueTapped(onContinue: () -> Unit) {
    // Uses the Welcome Screen prefix because this button appears only when isPremium is true,
    // unlike the Premium Screen events above.
    AnalyticsManager.trackEvent("Reframe Thoughts Welcome Screen - Continue Button Tapped")
    onContinue.invoke()
}

private fun onCloseTapped(screenName: String, onClose: () -> Unit) {
    // Tracked with the remembered screenName, so the back event carries whichever name was chosen
    // on first composition.
    AnalyticsManager.trackBackButtonTapped(screenName = screenName)
    onClose.invoke()
}
