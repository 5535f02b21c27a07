/*
 * Builds a debug screen whose rows open paywalls on demand, either by starting a paywall Activity
 * or by showing the sale paywall in a bottom sheet. Every Activity row goes through launchPaywall,
 * which builds one Intent with a new-task flag, a caller tag and an optional forced trial-days
 * extra, then starts it from the composition's Context. The bottom-sheet row only sets a
 * remembered Boolean. While that flag is true, DormeroSalePremiumSheet is composed, and its dismiss
 * callbacks set the flag back to false, which removes the sheet.
 */
package app.dormero.screens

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velmerel.view.dormero.DormeroOnboardingPaywallActivity
import com.velmerel.view.premium.HtwPremiumActivity
import com.velmerel.view.premium.OptionsPremiumActivity
import com.velmerel.view.premium.SalePremiumActivity
import com.velmerel.view.premium.SpecialEventPremiumActivity
import app.premium.SalePremiumViewModel
import app.premium.findActivity
import ui.theme.AppTheme
import com.velmerel.view.components.BackNavigationIcon
import app.components.salePremiumBottomSheet
import app.util.IntentExtras

/**
 * Debug screen listing the paywall entry points. Each row launches one of the
 * paywall Activities; the last row shows the sale paywall as a bottom sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DormeroSubscriptionsScreen(onExit: () -> Unit) {
    // Captured once and closed over by every row's click lambda, so launchPaywall always starts
    // Activities from the Context this screen is hosted in.
    val context = LocalContext.current
    // Kept across recompositions but lost when the screen leaves composition, so the screen always
    // reopens with the sheet hidden; false means the sheet is not composed at all.
    val showSaleSheet = remember { mutableStateOf(false) }

    // The Scaffold's content padding is applied before the extra 16 dp, so rows start below the
    // top app bar and are then inset a further 16 dp.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Subscriptions") },
                navigationIcon = { BackNavigationIcon(onExit) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colorScheme.background),
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "Tap a row to force-show a paywall. Chips force a trial-days value.",
                color = AppTheme.colorScheme.secondaryText,
                style = AppTheme.typography.caption,
            )

            // Both rows open the same Activity and differ only in the value sent under
            // dormero_force_trial_days: 3 for How Trial Works and 0 for Basic. What each value
            // shows is up to the Activity.
            DormeroCard(title = "Onboarding") {
                PaywallEntry(
                    title = "How Trial Works",
                    onClick = {
                        launchPaywall(
                            context = context,
                            activityClass = DormeroOnboardingPaywallActivity::class.java,
                            forceTrialDays = 3,
                        )
                    },
                )
                PaywallEntry(
                    title = "Basic",
                    onClick = {
                        launchPaywall(
                            context = context,
                            activityClass = DormeroOnboardingPaywallActivity::class.java,
                            forceTrialDays = 0,
                        )
                    },
                )
            }

            // Adds to the Column's 8 dp spacedBy gap, so the two cards end up 8 + 8 + 8 = 24 dp
            // apart.
            Spacer(Modifier.height(8.dp))

            // Uses the same 3 and 0 pairing as the onboarding card, but sends it to
            // HtwPremiumActivity instead.
            DormeroCard(title = "Post Onboarding") {
                PaywallEntry(
                    title = "How Trial Works",
                    onClick = {
                        launchPaywall(
                            context = context,
                            activityClass = HtwPremiumActivity::class.java,
                            forceTrialDays = 3,
                        )
                    },
                )
                PaywallEntry(
                    title = "Basic",
                    onClick = {
                        launchPaywall(
                            context = context,
                            activityClass = HtwPremiumActivity::class.java,
                            forceTrialDays = 0,
                        )
                    },
                )
                // Passing null makes launchPaywall leave out the trial extra entirely, so the
                // Activity receives no dormero_force_trial_days key rather than a default value.
                PaywallEntry(
                    title = "More Options",
                    onClick = {
                        launchPaywall(
                            context = context,
                            activityClass = OptionsPremiumActivity::class.java,
                            forceTrialDays = null,
                        )
                    },
                )
                PaywallEntry(
                    title = "Sale",
                    onClick = {
                        launchPaywall(
                            context = context,
                            activityClass = SalePremiumActivity::class.java,
                            forceTrialDays = null,
                        )
                    },
                )
                // The trailing lambda runs inside launchPaywall's apply block after the standard
                // extras. So this Intent is the plain Sale Intent plus dormero_sale_no_discount =
                // true.
                PaywallEntry(
                    title = "Sale (no discount)",
                    onClick = {
                        launchPaywall(
                            context = context,
                            activityClass = SalePremiumActivity::class.java,
                            forceTrialDays = null,
                        ) { intent ->
                            intent.putExtra("dormero_sale_no_discount", true)
                        }
                    },
                )
                PaywallEntry(
                    title = "Special Event",
                    onClick = {
                        launchPaywall(
                            context = context,
                            activityClass = SpecialEventPremiumActivity::class.java,
                            forceTrialDays = null,
                        )
                    },
                )
                // Starts no Activity; setting the flag triggers a recomposition that composes the
                // sheet further down.
                PaywallEntry(
                    title = "Sale Bottom Sheet",
                    onClick = { showSaleSheet.value = true },
                )
            }
        }

        // The sheet is composed inside the Scaffold content but shows as a modal over the screen.
        // Only its onDismissCalled callback resets the flag.
        if (showSaleSheet.value) {
            DormeroSalePremiumSheet(onDismissCalled = { showSaleSheet.value = false })
        }
    }
}

/**
 * Shows the sale paywall inside a modal bottom sheet, wired to [SalePremiumViewModel].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DormeroSalePremiumSheet(onDismissCalled: () -> Unit) {
    val context = LocalContext.current
    // Walk the context wrappers up to the hosting activity.
    var activityContext = context
    // Unwraps baseContext until a ComponentActivity is reached; a theme wrapper around the
    // activity, for example, takes one step. The activity check can come second because
    // ComponentActivity is itself a ContextWrapper. Reaching a Context that is not a
    // ContextWrapper fails composition with IllegalStateException.
    while (true) {
        if (activityContext !is ContextWrapper) throw IllegalStateException("No activity found")
        if (activityContext is ComponentActivity) break
        activityContext = activityContext.baseContext
    }
    // This cast cannot fail, because the loop exits only through the break on a ComponentActivity.
    val activity = activityContext as ComponentActivity
    // viewModel() scopes the instance to the nearest ViewModelStoreOwner, so reopening the sheet
    // under the same owner reuses the same SalePremiumViewModel.
    val viewModel = viewModel<SalePremiumViewModel>()
    // Each new uiState emission recomposes the sheet content with the latest state.
    val state by viewModel.uiState.collectAsState()
    // skipPartiallyExpanded = true opens the sheet straight to full height, with no half-expanded
    // stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Keyed on Unit, so initialize runs each time the sheet enters composition but not on
    // recompositions; closing and reopening the sheet calls it again.
    LaunchedEffect(Unit) { viewModel.initialize(context.findActivity()) }

    // Keying remember on viewModel and activity keeps the same lambda object across
    // recompositions. purchase receives the activity found by the loop above.
    val onPurchase: () -> Unit = remember(viewModel, activity) {
        { viewModel.purchase(activity) }
    }
    // This only calls viewModel.dismiss(). The showSaleSheet flag changes solely through
    // onDismissCalled.
    val onDismiss: () -> Unit = remember(viewModel) { { viewModel.dismiss() } }
    val onRestoreClick: () -> Unit = remember { {} }
    val onRestorePurchase: () -> Unit = remember { {} }

    // Material3 calls onDismissRequest on a scrim tap, a swipe down or a back press. Each of these
    // clears the parent's flag.
    ModalBottomSheet(
        onDismissRequest = onDismissCalled,
        sheetState = sheetState,
        containerColor = AppTheme.colorScheme.background,
    ) {
        // onExit and onDismissRequest share one callback, so closing from inside the content and
        // from the sheet itself both remove the sheet from composition.
        salePremiumBottomSheet(
            onExit = onDismissCalled,
            onPurchase = onPurchase,
            onDismiss = onDismiss,
            onRestoreClick = onRestoreClick,
            onRestorePurchase = onRestorePurchase,
            uiState = state,
        )
    }
}

@Composable
private fun PaywallEntry(title: String, onClick: () -> Unit) {
    // clickable comes before padding, so the whole padded row, including its 16 dp and 14 dp
    // insets, is the touch target and shows the ripple.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            color = AppTheme.colorScheme.primaryText,
            style = AppTheme.typography.body,
        )
    }
}

/**
 * Launches one of the paywall Activities with:
 *   - `FLAG_ACTIVITY_NEW_TASK`.
 *   - [IntentExtras.CALLER_SCREEN] tagged as `"Dormero"`.
 *   - The `dormero_force_trial_days` extra, when [forceTrialDays] is given.
 * [extra] can add further extras before the Activity is started.
 */
private fun launchPaywall(
    context: Context,
    activityClass: Class<*>,
    forceTrialDays: Int?,
    extra: (Intent) -> Unit = {},
) {
    // apply sets every flag and extra on this single Intent before startActivity sees it.
    val intent = Intent(context, activityClass).apply {
        // Starting an Activity from a non-Activity Context needs this flag. It is added whichever
        // Context is passed.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        putExtra(IntentExtras.CALLER_SCREEN, "Dormero")
        // Only a non-null value adds the key: 0 still sends dormero_force_trial_days = 0, while
        // null sends nothing.
        forceTrialDays?.let { days ->
            putExtra("dormero_force_trial_days", days)
        }
        // Runs last, so an extra the caller puts under the CALLER_SCREEN key or the trial key
        // overwrites the value set above.
        extra(this)
    }
    context.startActivity(intent)
}
