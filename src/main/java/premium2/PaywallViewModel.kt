/*
 * Drives an older premium paywall screen from a single AppPremiumState held in a MutableStateFlow,
 * which the UI reads through stateFlow. The caller must pass a product bucket to loadProducts,
 * which fills all four plan infos from cached preferences and then starts observeProducts to
 * refresh them with product details. selectPlan changes the chosen plan, which startPurchase later
 * reads. Purchase and restore outcomes are posted as a one-off uiAction, which the UI is expected
 * to clear with resetFlags. Creating the view model counts a paywall view and logs an analytics
 * event.
 */
package premium2

import android.app.Activity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing2.BillingResult2
import app.billing2.PurchaseResult2
import app.billing2.hasEntitlement
import app.category.picker.UiAction
import app.common.util.IntentKeys
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.AppStateManager
import com.velmerel.managers.BillingManager
import com.velmerel.managers.ProductPreferences
import com.velmerel.managers.PurchaseEventParams
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import premium.PaywallEvent
import premium.fromSavedStateHandle

/**
 * The saved state handle supplies the expired flag, an optional forced trial length and the
 * trialInfo origin data.
 */
class PaywallViewModel(
    private val stateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * trialInfo is a getter over stateHandle, so it can be read here even though it is declared
     * below; a missing expired extra counts as false.
     */
    private val state = MutableStateFlow(
        AppPremiumState(
            subscriptionExpired = stateHandle.get<Boolean>(IntentKeys.EXTRA_EXPIRED) ?: false
        ).copy(origin = trialInfo.origin)
    )

    /**
     * Null when the extra is absent; when set, it replaces every trial length worked out in this
     * class.
     */
    private val forceTrialDays: Int? = stateHandle.get<Int>("dormero_force_trial_days")

    /**
     * Callers see the state read-only; all writes go through state.update in this class.
     */
    val stateFlow: StateFlow<AppPremiumState> get() = state
    /**
     * Recomputed from stateHandle on every access rather than cached.
     */
    val trialInfo get() = stateHandle.fromSavedStateHandle()

    init {
        // Runs once per view model instance, so a screen recreated with a new view model counts
        // again.
        SettingsManager.setPaywallsViewedCount(SettingsManager.getPaywallsViewedCount() + 1)
        val info = trialInfo
        AnalyticsManager2.trackOriginEvent(
            "Premium Trial View",
            info.origin,
            info.originTheme,
            info.originCategory,
            info.subOrigin,
            "Premium Screen - Old",
            null,
            null
        )
    }

    /**
     * Forced days win, then AppStateManager.getSessionLimit(), then the store's value. E.g. forced
     * null, limit 7, stored 3 gives 7.
     */
    private fun getTrialDaysOrDefault(stored: Int): Int {
        return forceTrialDays ?: AppStateManager.getSessionLimit() ?: stored
    }

    /**
     * Takes the cached products first; if getAllProducts throws, it loads them from BillingManager
     * using the origin, or "" when the origin is null. Each plan is matched by sku against its
     * productId, and a plan with no match keeps its current value.
     */
    private fun observeProducts() {
        viewModelScope.launch {
            flow {
                emit(ProductPreferences.getAllProducts())
            }
                .catch { emit(BillingManager.loadProducts(trialInfo.origin ?: "")) }
                .onEach { products ->
                    val current = state.value
                    // The product ids come from a snapshot taken before update, so they are the
                    // ids that loadProducts set.
                    val annual = current.annual
                    val annualProductDetails = products.find { it.sku == annual.productId }

                    val monthly = current.monthly
                    val monthlyProductDetails = products.find { it.sku == monthly.productId }

                    val lifetime = current.lifetime
                    val lifetimeProductDetails = products.find { it.sku == lifetime.productId }

                    val sale = current.sale
                    val saleProductDetails = products.find { it.sku == sale.productId }

                    // Only the annual plan gets trial days and a discount, and the lifetime plan
                    // gets no microPrice.
                    state.update {
                        it.copy(
                            annual = annualProductDetails?.let { product ->
                                it.annual.copy(
                                    trialDays = getTrialDaysOrDefault(product.trialDays),
                                    product = product,
                                    price = ProductPreferences.getProductText(product.sku),
                                    microPrice = ProductPreferences.getMicroText(product.sku),
                                    discount = annualDiscount(product.sku, monthly.productId)
                                )
                            } ?: it.annual,

                            monthly = monthlyProductDetails?.let { product ->
                                it.monthly.copy(
                                    product = product,
                                    price = ProductPreferences.getProductText(product.sku),
                                    microPrice = ProductPreferences.getMicroText(product.sku)
                                )
                            } ?: it.monthly,

                            sale = saleProductDetails?.let { product ->
                                it.sale.copy(
                                    product = product,
                                    price = ProductPreferences.getProductText(product.sku),
                                    microPrice = ProductPreferences.getMicroText(product.sku)
                                )
                            } ?: it.sale,

                            lifetime = lifetimeProductDetails?.let { product ->
                                it.lifetime.copy(
                                    product = product,
                                    price = ProductPreferences.getProductText(product.sku)
                                )
                            } ?: it.lifetime
                        )
                    }
                }
                .collect()
        }
    }

    /**
     * Replaces any pending action, so an event the UI has not yet handled is lost if another
     * arrives.
     */
    private fun applyEvent(event: PaywallEvent) {
        state.update {
            it.copy(
                uiAction = UiAction(
                    event = event
                )
            )
        }
    }

    /**
     * Only the selection changes; no product data is reloaded.
     */
    fun selectPlan(selected: PlanType) {
        state.update {
            it.copy(selected = selected)
        }
    }

    fun resetFlags() {
        state.update { it.copy(uiAction = null) }
    }

    /**
     * Overwrites every plan, the selection and the origin in one update, so earlier product
     * details are dropped until observeProducts refreshes them.
     */
    fun loadProducts(productsBucket: AppProductsBucket) {
        val annualProductId = productsBucket.annualProductId
        val monthlyProductId = productsBucket.monthlyProductId
        val saleProductId = productsBucket.saleProductId
        val lifetimeProductId = productsBucket.lifetimeProductId

        state.update {
            it.copy(
                annual = AnnualPremiumInfo(
                    trialDays = getTrialDaysOrDefault(ProductPreferences.getTrialTime(annualProductId)),
                    productId = annualProductId,
                    product = ProductPreferences.findProduct(annualProductId),
                    price = ProductPreferences.getProductText(annualProductId),
                    introPrice = ProductPreferences.getIntroText(annualProductId),
                    microPrice = ProductPreferences.getMicroText(annualProductId),
                    discount = annualDiscount(annualProductId, monthlyProductId),
                ),
                monthly = MonthlyPremiumInfo(
                    productId = monthlyProductId,
                    product = ProductPreferences.findProduct(monthlyProductId),
                    price = ProductPreferences.getProductText(monthlyProductId),
                    introPrice = ProductPreferences.getIntroText(monthlyProductId),
                    microPrice = ProductPreferences.getMicroText(monthlyProductId),
                ),
                sale = SalePremiumInfo(
                    productId = saleProductId,
                    product = ProductPreferences.findProduct(saleProductId),
                    price = ProductPreferences.getProductText(saleProductId),
                    introPrice = ProductPreferences.getIntroText(saleProductId),
                    microPrice = ProductPreferences.getMicroText(saleProductId),
                ),
                lifetime = LifetimePremiumInfo(
                    productId = lifetimeProductId,
                    product = ProductPreferences.findProduct(lifetimeProductId),
                    price = ProductPreferences.getProductText(lifetimeProductId),
                ),
                selected = productsBucket.selected,
                origin = trialInfo.origin
            )
        }

        // Each call launches another collector in viewModelScope; calling loadProducts twice
        // leaves two running.
        observeProducts()
    }

    fun startPurchase(activity: Activity, origin: String? = null) {
        val selected = state.value.selected
        // Shadows the state property, so the rest of this method works from the snapshot taken at
        // the tap.
        val state = state.value
        AnalyticsManager2.registerAction(
            "Purchase Touched",
            params = mapOf(
                "Origin" to "Onboarding",
                "Suborigin" to "Plans Paywall",
                "Product Selected" to selected.name
            )
        )
        // Maps the plan to the product id sent to billing and a period label; for example, sale
        // gives sale.productId with "Sale". Weekly has no plan info in the state and sends an
        // empty id.
        val (productId, period) = when (selected) {
            PlanType.anual -> state.annual.productId to "Yearly"
            PlanType.monthly -> state.monthly.productId to "Monthly"
            PlanType.weekly -> "" to "Weekly"
            PlanType.lifetime -> state.lifetime.productId to "Lifetime"
            PlanType.sale -> state.sale.productId to "Sale"
        }
        viewModelScope.launch {
            // The sub-origin is passed on only when the paywall was opened from the sale offer
            // cascade.
            val fromSaleCascade = trialInfo.origin == "Sale Offer Cascade"
            val bundle = PurchaseEventParams(
                action = "Premium Purchased",
                origin = origin ?: trialInfo.origin,
                subOrigin = if (fromSaleCascade) trialInfo.subOrigin else null,
                periodName = period,
            )
            // Billing success and error are turned into UI events; the result is not otherwise
            // read.
            when (val result = BillingManager.purchase(activity, productId, bundle)) {
                is BillingResult2.BillingSuccess -> applyEvent(PaywallEvent.PurchaseSuccess)
                is BillingResult2.BillingError -> applyEvent(PaywallEvent.PurchaseFailure)
            }
        }
    }

    /**
     * Changes only the stored settings and leaves stateFlow as it is.
     */
    fun resetExpiration() {
        SettingsManager.setHaveSubscription(false)
        SettingsManager.removePremiumFeatures()
    }

    fun restorePurchase() {
        AnalyticsManager2.registerActionPair(
            "Restore Touched",
            "Source Screen" to "Premium Screen - Old"
        )
        viewModelScope.launch {
            when (val result = BillingManager.restorePurchases("PremiumActivity")) {
                is PurchaseResult2.Success -> {
                    // A successful restore with no entitlement still logs the restored event but
                    // reports RestoreFailure.
                    val hasPremium = result.appPurchase.hasEntitlement()
                    AnalyticsManager2.registerActionPair(
                        "Purchase Premium Restored",
                        "Suborigin" to "Original Paywall"
                    )
                    applyEvent(if (hasPremium) PaywallEvent.RestoreSuccess else PaywallEvent.RestoreFailure)
                }

                is PurchaseResult2.Failure -> applyEvent(PaywallEvent.RestoreFailure)
            }
        }
    }


}

/** The percent a year of the annual plan saves over twelve monthly payments; 0 when a price is unknown. */
fun annualDiscount(annualId: String, monthlyId: String): Int {
    // Non-numeric micro text for either plan gives 0.
    val annual = ProductPreferences.getMicroText(annualId).toLongOrNull() ?: return 0
    val monthly = ProductPreferences.getMicroText(monthlyId).toLongOrNull() ?: return 0
    // Avoids dividing by zero and ignores negative monthly prices.
    if (monthly <= 0) return 0
    // For example, annual 59990000 and monthly 9990000 give 5999000000 / 119880000 = 50 after
    // integer division, so the result is 50. Truncation rounds the saving up to the next whole
    // percent, and an annual price above twelve monthly payments is clamped to 0.
    return (100 - annual * 100 / (monthly * 12)).toInt().coerceAtLeast(0)
}
