/*
 * Loads the subscription screen's state once. On creation the view model asks BillingManager to
 * restore purchases. A success goes through stateOf, and a failure becomes a state that holds only
 * the error. stateOf checks the stored lifetime tier first and then maps an active, expired or
 * absent store subscription to ManageSubscriptionUiState. Until the restore returns, the screen
 * sees the default state: no plan and free.
 */
package subscription

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing2.PurchaseResult2
import app.billing2.SubscriptionState
import app.billing2.getPlanType
import app.billing2.getSubscriptionStatus
import app.common.util.DateUtils
import billing.BillingHoldType
import com.revenuecat.purchases.PeriodType
import com.velmerel.managers.Analytics
import com.velmerel.managers.BillingManager
import com.velmerel.managers.PlanType
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SubscriptionStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The user's subscription as the store reports it, read once when the screen opens: an active
 * plan with its dates, an expired one, a lifetime purchase (the stored premium tier), or none.
 */
class ManageSubscriptionViewModel : ViewModel() {

    /**
     * Starts at the defaults and is replaced whole, one time, when the restore finishes.
     */
    private val state = MutableStateFlow(ManageSubscriptionUiState())
    val uiState: StateFlow<ManageSubscriptionUiState> get() = state

    init {
        viewModelScope.launch {
            // The restore runs in viewModelScope, so it is cancelled if the view model is cleared
            // first. A failure without a message shows its error code instead.
            state.value = when (val result = BillingManager.restoreSubscriptions("Manage Premium Screen")) {
                is PurchaseResult2.Success -> stateOf(result.appPurchase)
                is PurchaseResult2.Failure -> ManageSubscriptionUiState(error = result.message ?: result.errorCode)
            }
        }
    }

    private fun stateOf(purchase: SubscriptionState): ManageSubscriptionUiState {
        // Only active and expired plans use this. When no hold is stored, the value is null.
        val billingIssue = SettingsManager.getBillingIssueState()?.let { BillingHoldType.fromKey(it) }
        // A stored lifetime tier overrides whatever the store reports, and the resulting state has
        // no dates, sku or hold.
        if (SettingsManager.getPremiumTier() == PlanType.lifetime.name) {
            return ManageSubscriptionUiState(subscription = PlanType.lifetime, status = SubscriptionStatus.subscribed)
        }
        // An active plan takes its type, status and trial flag from the store entry and keeps only
        // the first sku. Both dates use DATE_FORMAT: the day without padding, the full month name
        // and a four-digit year.
        return when (purchase) {
            is SubscriptionState.Active -> ManageSubscriptionUiState(
                subscription = purchase.getPlanType(),
                startDate = DateUtils.formatDate(purchase.purchaseDate, DATE_FORMAT),
                endDate = DateUtils.formatDate(purchase.expiration, DATE_FORMAT),
                status = purchase.getSubscriptionStatus(),
                isTrial = purchase.periodType == PeriodType.TRIAL,
                billingIssue = billingIssue,
                sku = purchase.skus.firstOrNull()?.toString(),
            )
            is SubscriptionState.Expired -> ManageSubscriptionUiState(
                endDate = purchase.expiration?.let { DateUtils.formatDate(it, DATE_FORMAT) },
                status = SubscriptionStatus.expired,
                billingIssue = billingIssue,
            )
            // No purchase and an unknown state both give the defaults, so the screen shows the
            // free state.
            SubscriptionState.NoPurchase, SubscriptionState.Unknown -> ManageSubscriptionUiState()
        }
    }

    /**
     * The screen calls this; the view model never calls it itself.
     */
    fun trackScreen(screenName: String) {
        Analytics.trackScreen(screenName)
    }

    private companion object {
        const val DATE_FORMAT = "d MMMM yyyy"
    }
}
