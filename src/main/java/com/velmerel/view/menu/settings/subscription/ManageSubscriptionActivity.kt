/*
 * Hosts the subscription management screen. The activity sets Compose content that collects the
 * view model's UI state and passes it, along with click callbacks, to ManageSubscriptionScreen. A
 * keyed effect shows messages on a shared hostState when the trial plan or an error coincides with
 * the retention-excluded SKU. Cancel opens a reasons activity, which carries a retention action
 * and the current SKU when the plan is eligible. Reactivate launches the premium intent through a
 * result launcher, and an OK result brings the home activity back to the top. Subscribing raises a
 * loading dialog and tracks the screen.
 */
package com.velmerel.view.menu.settings.subscription

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.velmerel.managers.ActionItem
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.GameSearchState
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.PlanType
import com.velmerel.managers.rememberGameSearchState
import com.velmerel.view.quotes.QuotesHomeActivity
import app.ui.tables.LoadingDialog
import keys.HostActivity
import kotlinx.coroutines.launch
import app.res.StringIds
import cancelreasons.ui.ManageSubscriptionScreen
import subscription.ManageSubscriptionUiState
import subscription.ManageSubscriptionViewModel
import app.theme.AppTheme
import app.util.IntentExtras
import app.common.util.isResultOk
import app.util.startActivityHorizontal
import app.util.AppInstallChecker

class ManageSubscriptionActivity : HostActivity() {
    /**
     * Internal rather than private so this file's top-level functions can read its state and call
     * trackScreen. viewModels() scopes it to this activity, so it outlives configuration changes.
     */
    internal val viewModel: ManageSubscriptionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ManageSubscriptionContent(activity = this)
        }
    }
}

/**
 * Reads state.value. When called during composition, this read subscribes the caller to
 * recomposition on every new UI state.
 */
private fun getSubscriptionUiState(state: State<ManageSubscriptionUiState>): ManageSubscriptionUiState =
    state.value


@Composable
private fun ManageSubscriptionContent(activity: ManageSubscriptionActivity) {
    AppTheme {
        SubscriptionScreen(activity)
    }
}


@Composable
private fun SubscriptionScreen(activity: ManageSubscriptionActivity) {
    // Controls the loading dialog below. It is set by the subscribe click or by the trial plus
    // excluded-SKU case in the effect, and cleared only by the dialog's dismiss.
    val showPremium = remember { mutableStateOf(false) }

    val scope = rememberCoroutineScope()
    val uiState = activity.viewModel.uiState.collectAsState()
    val hostState = rememberGameSearchState()

    // Registered during composition, as the Activity Result API requires. Results of the premium
    // intent launched by openSupport arrive in handlePurchaseResult.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handlePurchaseResult(activity, result)
    }

    // Restarts whenever effectKey changes, cancelling the previous run. Example: a trial plan on
    // the excluded SKU sets first, and an error message on that same SKU sets second; both can
    // fire in one pass.
    LaunchedEffect(getSubscriptionUiState(uiState).effectKey()) {
        val first = getSubscriptionUiState(uiState).planType() == PlanType.trial &&
            getSubscriptionUiState(uiState).currentSku() == activity.getString(StringIds.retentionExcludedSku)
        val second = getSubscriptionUiState(uiState).errorMessage() != null
            && getSubscriptionUiState(uiState).currentSku() == activity.getString(StringIds.retentionExcludedSku)

        if (first) {
            showPremium.value = true
            // show is suspending, so it runs in the composition scope instead of holding the
            // effect.
            scope.launch { showFirstMessage(hostState, activity) }
        }
        if (second) scope.launch { showSecondMessage(hostState, activity) }
    }

    ManageSubscriptionScreen(
        state = getSubscriptionUiState(uiState),
        hostState = hostState,
        onManageSubscriptionClicked = { openSubscriptionStore(activity) },
        onCancelSubscription = {
            openCancelReasons(activity, uiState)
        },
        onPremiumClicked = { openSupport(activity, launcher) },
        onRestoreClicked = { showPremiumAndTrack(activity, showPremium) },
        onClose = { activity.closeScreen(activity) },
        onCancelConfirmed = {
            val intent = Intent(activity, QuotesHomeActivity::class.java).apply {
                // CLEAR_TOP finishes activities above an existing home instance, and SINGLE_TOP
                // reuses that instance instead of creating another.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            activity.startActivity(intent)
        }
    )

    if (showPremium.value) {
        LoadingDialog(
            message = stringResource(StringIds.loadingMessage),
            onDismissRequest = { showPremium.value = false }
        )
    }
}

private fun handlePurchaseResult(
    activity: ManageSubscriptionActivity,
    result: ActivityResult
) {
    // Any result other than OK, including a back press, leaves the user on this screen.
    if (result.isResultOk) {
        val intent = Intent(activity, QuotesHomeActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        activity.startActivity(intent)
    }
}

private fun openSubscriptionStore(activity: ManageSubscriptionActivity) {
    ExternalLinks.openSubscriptionSettings(activity)
}

private fun openCancelReasons(
    activity: ManageSubscriptionActivity, uiState: State<ManageSubscriptionUiState>
) {
    // The retention offer only applies to the "motivation" app
    val isOnRetention = listOf("motivation", "iam", "vocabulary", "zalrovia", "biblewidgets").contains("motivation")
    // Example: a monthly plan with no error and a SKU that is not excluded gives the retention
    // action plus the SKU extra. A trial on the excluded SKU, or any error, gives a plain intent.
    val openRetention = isOnRetention
            && getSubscriptionUiState(uiState).errorMessage() == null
            && getSubscriptionUiState(uiState).planType() in listOf(
        PlanType.yearly, PlanType.monthly, PlanType.trial
    )
            && getSubscriptionUiState(uiState).currentSku() != activity.getString(StringIds.retentionExcludedSku)

    val intent = Intent(activity, CancelSubscriptionReasonsActivity::class.java)

    if (openRetention) {
        intent.action = "com.velmerel.view.subscription.ACTION_RETENTION_OFFER"
        val sku = getSubscriptionUiState(uiState).currentSku()
        // A null SKU still opens the retention flow, only without the extra.
        if (sku != null) {
            intent.putExtra("com.velmerel.view.subscription.EXTRA_CURRENT_SKU", sku)
        }
    }
    activity.startActivityHorizontal(intent)
}

private fun openSupport(
    activity: ManageSubscriptionActivity,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    val intent = IntentFactory.getPremiumIntent(activity)
    // Tags the premium flow with this screen as its source.
    intent.putExtra(IntentExtras.EXTRA_SOURCE, "Manage")
    AppInstallChecker.launch(launcher, activity, intent)
}

private fun showPremiumAndTrack(
    activity: ManageSubscriptionActivity,
    showPremium: MutableState<Boolean>
) {
    showPremium.value = true
    // Tracks under a fixed screen name on every subscribe click.
    activity.viewModel.trackScreen("Manage Premium Screen")
}

private suspend fun showFirstMessage(
    hostState: GameSearchState,
    activity: ManageSubscriptionActivity
) {
    hostState.show(
        ActionItem.TitleItem(
            activity.getString(StringIds.snackbarMessage)
        )
    )
}

private suspend fun showSecondMessage(
    hostState: com.velmerel.managers.GameSearchState,
    activity: ManageSubscriptionActivity
) {
    // Uses the same display path as showFirstMessage, with the error text.
    hostState.show(ActionItem.TitleItem(activity.getString(StringIds.snackbarErrorMessage)))
}
