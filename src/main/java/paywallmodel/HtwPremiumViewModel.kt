/*
 * Holds the "how trial works" paywall in a StateFlow that starts with only the origin from the
 * saved arguments. trackScreenShown has to run first, since it loads the post-onboarding bucket's
 * plans and logs the view; PremiumViewModel calls it from its init. After that, selectPlan changes
 * the choice. purchase and restore launch billing calls in viewModelScope and put their outcome in
 * purchaseEvent, where it stays until resetResult clears it.
 */
package paywallmodel

import android.app.Activity
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing2.BillingResult2
import app.billing2.PurchaseResult2
import app.billing2.hasEntitlement
import app.util.IntentExtras
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.BillingManager
import com.velmerel.managers.ProductPreferences
import com.velmerel.managers.PurchaseEventParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import paywall.PremiumArgs
import premium2.annualDiscount
import paywall.PurchaseResult
import premium.fromSavedStateHandle
import premium2.PlanType
import premium2.createPostOnboardingBucket

/**
 * The "how trial works" paywall: the annual and monthly post-onboarding plans, bought through
 * BillingManager. Each outcome reaches the screen once as purchaseEvent.
 */
open class HtwPremiumViewModel(stateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Tracking info and source screen are read once from the saved state; the source screen may be
     * null and is passed as it is to the purchase analytics.
     */
    val args = PremiumArgs(
        tracking = stateHandle.fromSavedStateHandle(),
        sourceScreen = stateHandle.get<String>(IntentExtras.SOURCE_SCREEN),
    )

    private val mutableState = MutableStateFlow(HtwPremiumState(origin = args.tracking.origin))
    val state: StateFlow<HtwPremiumState> get() = mutableState

    fun trackScreenShown(context: Context) {
        // Until this runs, both plans are empty defaults with a blank productId.
        val bucket = createPostOnboardingBucket(context)
        val annual = plan(bucket.annualProductId)
        val monthly = plan(bucket.monthlyProductId)
        mutableState.update {
            // Only the annual plan gets a discount, worked out from the two product ids; the
            // monthly plan keeps 0, meaning none.
            it.copy(
                annualProduct = annual.copy(discount = annualDiscount(annual.productId, monthly.productId)),
                monthlyProduct = monthly,
                selectedPlan = bucket.selected,
            )
        }
        val info = args.tracking
        AnalyticsManager2.trackOriginEvent(
            "Premium Trial View",
            info.origin,
            info.originTheme,
            info.originCategory,
            info.subOrigin,
            "Premium Screen - Htw",
            null,
            null
        )
    }

    /**
     * price and displayPrice both hold the same stored product text.
     */
    private fun plan(productId: String) = HtwPlan(
        productId = productId,
        price = ProductPreferences.getProductText(productId),
        displayPrice = ProductPreferences.getProductText(productId),
    )

    fun selectPlan(selected: PlanType) {
        mutableState.update { it.copy(selectedPlan = selected) }
    }

    fun resetResult() {
        mutableState.update { it.copy(purchaseEvent = null) }
    }

    private fun emit(result: PurchaseResult) {
        // A new PurchaseEvent replaces any outcome not yet reset.
        mutableState.update { it.copy(purchaseEvent = PurchaseEvent(result)) }
    }

    fun purchase(activity: Activity) {
        // The state is read once before launching, so the product bought and the period logged
        // stay those chosen at the tap.
        val current = state.value
        // Only monthly picks the monthly product; every other PlanType, weekly, lifetime and sale
        // included, buys the annual product and is logged as Yearly.
        val (productId, period) = when (current.selectedPlan) {
            PlanType.monthly -> current.monthlyProduct.productId to "Monthly"
            else -> current.annualProduct.productId to "Yearly"
        }
        AnalyticsManager2.registerActionPair("Purchase Touched", "Product Selected" to current.selectedPlan.name)
        viewModelScope.launch {
            val params = PurchaseEventParams(
                action = "Premium Purchased",
                origin = args.tracking.origin,
                subOrigin = args.tracking.subOrigin,
                periodName = period,
                sourceScreen = args.sourceScreen,
            )
            // The error's details are dropped, and every billing error becomes Failed.
            when (BillingManager.purchase(activity, productId, params)) {
                is BillingResult2.BillingSuccess -> emit(PurchaseResult.Success)
                is BillingResult2.BillingError -> emit(PurchaseResult.Failed)
            }
        }
    }

    /** A restore that finds no entitlement reads as Unavailable. */
    fun restore() {
        AnalyticsManager2.registerActionPair("Restore Touched", "Source Screen" to "Premium Screen - Htw")
        viewModelScope.launch {
            // A restore that finds an entitlement reports Success, the same outcome as a purchase,
            // and a failed restore reports Failed.
            when (val result = BillingManager.restorePurchases("Premium Screen - Htw")) {
                is PurchaseResult2.Success ->
                    emit(if (result.appPurchase.hasEntitlement()) PurchaseResult.Success else PurchaseResult.Unavailable)
                is PurchaseResult2.Failure -> emit(PurchaseResult.Failed)
            }
        }
    }
}
