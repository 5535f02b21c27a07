/*
 * Runs the winback paywall. At construction the view model fills a dual-paywall state with the
 * post-onboarding bucket's annual and monthly plans. It keeps the user's plan choice in that
 * state, and turns each purchase or restore into a one-shot purchaseEvent stored next to the
 * plans. The screen composable draws that state through DualPremiumScreen and passes taps back as
 * callbacks. After reacting to an event, the caller clears it with onEventHandled so that it is
 * not handled again.
 */
package paywall

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing2.BillingResult2
import app.billing2.PurchaseResult2
import app.billing2.hasEntitlement
import app.premium.screens.DualPremiumScreen
import billing.PremiumWinbackArgs
import billing.PurchaseEvent
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.BillingManager
import com.velmerel.managers.GameSearchState
import com.velmerel.managers.ProductPreferences
import com.velmerel.managers.PurchaseEventParams
import com.velmerel.managers.SnackbarController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import login.Event
import paywallmodel.HtwPlan
import paywallmodel.HtwPremiumState
import premium.fromSavedStateHandle
import premium2.PlanType
import premium2.createPostOnboardingBucket

/** The winback offer's plans (as the dual paywall shows them) and the last outcome, once. */
data class PremiumWinbackState(
    val plans: HtwPremiumState = HtwPremiumState(),
    val purchaseEvent: Event<PurchaseEvent>? = null,
) {
    /**
     * Reads through to the plans' own choice, which is what changeSelection writes, so it always
     * matches what the dual screen is given as selected.
     */
    val selectedOption: PlanType get() = plans.selectedPlan
}

/** The winback paywall: the annual and monthly plans, bought or restored through BillingManager. */
class PremiumWinbackViewModel(stateHandle: SavedStateHandle) : ViewModel() {

    /**
     * openHomeOnClose takes the tracking info's fromSplash flag as it is.
     */
    val premiumArgs = stateHandle.fromSavedStateHandle().let { PremiumWinbackArgs(it, openHomeOnClose = it.fromSplash) }

    private val mutableState = MutableStateFlow(PremiumWinbackState())
    val state: StateFlow<PremiumWinbackState> get() = mutableState

    init {
        // The bucket decides both product ids and which plan starts selected.
        val bucket = createPostOnboardingBucket(BillingManager.getAppContext())
        // Both price and displayPrice hold the same stored product text, and discount keeps its
        // default of 0, so neither winback plan carries a discount.
        fun plan(id: String) = HtwPlan(id, ProductPreferences.getProductText(id), ProductPreferences.getProductText(id))
        mutableState.update {
            it.copy(plans = it.plans.copy(annualProduct = plan(bucket.annualProductId), monthlyProduct = plan(bucket.monthlyProductId), selectedPlan = bucket.selected))
        }
    }

    fun changeSelection(plan: PlanType) = mutableState.update { it.copy(plans = it.plans.copy(selectedPlan = plan)) }

    fun onEventHandled() = mutableState.update { it.copy(purchaseEvent = null) }

    /**
     * Each outcome is wrapped in a fresh Event and replaces any outcome not yet cleared.
     */
    private fun emit(event: PurchaseEvent) = mutableState.update { it.copy(purchaseEvent = Event(event)) }

    fun purchase(activity: Activity) {
        // The plans are read before the coroutine starts, so the product bought and the period
        // logged are those chosen at the tap, even if the selection changes while billing runs.
        val plans = state.value.plans
        AnalyticsManager2.registerActionPair("Purchase Touched", "Product Selected" to plans.selectedPlan.name)
        viewModelScope.launch {
            // Any selection other than monthly is logged as Yearly, matching plans.plan, which
            // falls back to the annual product; a null tracking origin is logged as Winback.
            val params = PurchaseEventParams(
                action = "Premium Purchased",
                origin = premiumArgs.tracking.origin ?: "Winback",
                subOrigin = premiumArgs.tracking.subOrigin,
                periodName = if (plans.selectedPlan == PlanType.monthly) "Monthly" else "Yearly",
                sourceScreen = "Winback",
            )
            // A billing error passes its error code into the event.
            when (val result = BillingManager.purchase(activity, plans.plan.productId, params)) {
                is BillingResult2.BillingSuccess -> emit(PurchaseEvent.Purchased)
                is BillingResult2.BillingError -> emit(PurchaseEvent.Error(result.errorCode))
            }
        }
    }

    /** A restore that finds no entitlement is an error. */
    fun restorePurchases() {
        viewModelScope.launch {
            // A failed restore passes its message into the Error, while the no-entitlement case
            // carries null instead.
            when (val result = BillingManager.restorePurchases("Winback")) {
                is PurchaseResult2.Success ->
                    emit(if (result.appPurchase.hasEntitlement()) PurchaseEvent.Restored else PurchaseEvent.Error(null))
                is PurchaseResult2.Failure -> emit(PurchaseEvent.Error(result.message))
            }
        }
    }
}

/** The winback paywall's screen: the built dual-plan screen over the offer's plans. */
@Composable
fun PremiumWinbackScreen(
    state: PremiumWinbackState,
    snackbarController: SnackbarController,
    onSelect: (PlanType) -> Unit,
    onClose: () -> Unit,
    onRestore: () -> Unit,
    onOthers: () -> Unit,
    onPurchase: () -> Unit,
    onTerms: () -> Unit,
) = DualPremiumScreen(
    state = state.plans,
    hostState = remember(snackbarController) { GameSearchState(snackbarController.hostState) },
    onChangeProduct = onSelect,
    onBackClicked = onClose,
    onRestoreClicked = onRestore,
    onOthersClicked = onOthers,
    onPurchaseClicked = onPurchase,
    onTermsClicked = onTerms,
)
