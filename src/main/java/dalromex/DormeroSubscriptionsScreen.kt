/*
 * A screen that lists paywall variants in cards and lets a tester open any of them on demand. Most
 * rows start a paywall activity through startPaywallActivity, which tags the launch with the
 * "Dormero" origin and may force a trial-days value. The "Sale Bottom Sheet" row instead sets a
 * flag held by DormeroSubscriptionsScreen. That flag puts DormeroSalePremiumSheet into
 * composition, where a PaywallViewModel loads products and feeds their prices into the shared sale
 * sheet.
 */
package dalromex

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.common.util.IntentKeys
import app.theme.AppTheme
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.SalePremiumBottomSheet
import androidx.compose.ui.res.stringResource
import app.sale.SalePremiumPricing
import app.sale.SaleProduct
import resources.R
import com.velmerel.view.dormero.DormeroOnboardingPaywallActivity
import com.velmerel.view.premium.HtwPremiumActivity
import com.velmerel.view.premium.OptionsPremiumActivity
import com.velmerel.view.premium.SalePremiumActivity
import com.velmerel.view.premium.SpecialEventPremiumActivity
import premium2.createSaleWinbackBucket
import premium2.PaywallViewModel

/**
 * Shows the sale offer as a modal sheet on top of the current screen instead of opening a new
 * activity. It needs a ComponentActivity up the context chain so that a purchase can be started
 * from it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DormeroSalePremiumSheet(onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Walk up the wrapper chain to the hosting activity
    var current = context
    // Unwraps baseContext one level per pass and stops at the first ComponentActivity. If the
    // chain reaches a context that is not a ContextWrapper, such as one with no activity above it,
    // it throws rather than looping forever.
    while (true) {
        if (current !is ContextWrapper) throw IllegalStateException("No activity found")
        if (current is ComponentActivity) break
        current = current.baseContext
    }
    // This cast cannot fail, because the loop only exits through the ComponentActivity break.
    val activity = current as ComponentActivity
    val viewModel: PaywallViewModel = viewModel()
    val state by viewModel.stateFlow.collectAsState()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Keyed on Unit, so the load runs once each time the sheet enters composition. Closing the
    // sheet removes it from composition, so reopening it loads again.
    LaunchedEffect(Unit) {
        viewModel.loadProducts(createSaleWinbackBucket(context))
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = AppTheme.colorScheme.background,
    ) {
        // The view model's annual product becomes the regular price and its sale product becomes
        // the discounted price. Both are rebuilt from the collected state on every emission.
        SalePremiumBottomSheet(
            onDismissSalePremiumBottomSheet = onDismiss,
            onPurchaseClicked = { viewModel.startPurchase(activity) },
            onRestoreClicked = { viewModel.restorePurchase() },
            onTermsClicked = {},
            onOthersClicked = {},
            state = SalePremiumPricing(
                regularProduct = SaleProduct(state.annual.productId, state.annual.price, state.annual.microPrice),
                saleProduct = SaleProduct(state.sale.productId, state.sale.price, state.sale.microPrice),
                period = stringResource(R.string.sale_offer_period),
            )
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DormeroSubscriptionsScreen(onExit: () -> Unit) {
    val context = LocalContext.current
    // Kept with remember rather than rememberSaveable, so an open sale sheet is closed after a
    // configuration change.
    var showSaleSheet by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Subscriptions") },
                navigationIcon = { BackNavigationIcon(onExit) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colorScheme.background)
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                "Tap a row to force-show a paywall. Chips force a trial-days value.",
                color = AppTheme.colorScheme.textSecondary,
                style = AppTheme.typography.caption
            )

            // Both onboarding rows open the same activity and differ only in the forced trial
            // length, 3 days versus 0.
            showCard("Onboarding") {
                PaywallEntry("How Trial Works") {
                    startPaywallActivity(
                        context, DormeroOnboardingPaywallActivity::class.java, trialDays = 3
                    )
                }
                PaywallEntry("Basic") {
                    startPaywallActivity(
                        context, DormeroOnboardingPaywallActivity::class.java, trialDays = 0
                    )
                }
            }

            Spacer(Modifier.height(8.dp))

            showCard("Post Onboarding") {
                PaywallEntry("How Trial Works") {
                    startPaywallActivity(
                        context, HtwPremiumActivity::class.java, trialDays = 3
                    )
                }
                PaywallEntry("Basic") {
                    startPaywallActivity(
                        context, HtwPremiumActivity::class.java, trialDays = 0
                    )
                }
                // With trialDays null, startPaywallActivity adds no trial-days extra at all, so
                // nothing is forced for these three paywalls.
                PaywallEntry("More Options") {
                    startPaywallActivity(
                        context, OptionsPremiumActivity::class.java, trialDays = null
                    )
                }
                PaywallEntry("Sale") {
                    startPaywallActivity(
                        context, SalePremiumActivity::class.java, trialDays = null
                    )
                }
                PaywallEntry("Special Event") {
                    startPaywallActivity(
                        context, SpecialEventPremiumActivity::class.java, trialDays = null
                    )
                }
                // Starts no activity; it only flips the flag so the sheet below is composed.
                PaywallEntry("Sale Bottom Sheet") {
                    showSaleSheet = true
                }
            }
        }

        // The sheet is composed inside the Scaffold content, and its dismiss callback clears the
        // flag, which removes it from composition.
        if (showSaleSheet) {
            DormeroSalePremiumSheet(onDismiss = { showSaleSheet = false })
        }
    }
}

/**
 * A full-width tappable row. clickable comes before padding, so the padded area is also part of
 * the touch target.
 */
@Composable
private fun PaywallEntry(title: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            title,
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.body
        )
    }
}

/**
 * Launches a paywall activity tagged with the "Dormero" origin. A null trialDays sends no forced
 * value at all, while 0 is still sent as a value.
 */
private fun startPaywallActivity(
    context: Context,
    cls: Class<out Activity>,
    trialDays: Int?
) {
    Intent(context, cls).apply {
        // LocalContext is not guaranteed to be an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity context.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        putExtra(IntentKeys.origin, "Dormero")
        if (trialDays != null) {
            // The key is a raw string rather than an IntentKeys constant. A value of 0 is still
            // written, so the receiving activity can tell a forced zero-day trial apart from no
            // forced value.
            putExtra("dormero_force_trial_days", trialDays)
        }
        // Inside apply, this is the intent that was just built, so it is launched with all of its
        // extras already set.
        context.startActivity(this)
    }
}
