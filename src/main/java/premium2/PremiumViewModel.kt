/*
 * Runs purchase restore for a premium screen: restorePurchases logs analytics, awaits
 * BillingManager in viewModelScope, and publishes the outcome as a PaywallEvent inside state.
 * Origin is fixed at construction from saved tracking info.
 */
package premium2

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing2.PurchaseResult2
import app.billing2.hasEntitlement
import app.category.picker.UiAction
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.BillingManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import premium.PaywallEvent
import premium.PremiumTrackingInfo
import premium.fromSavedStateHandle

class PremiumViewModel(private val stateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Built during construction, so origin reflects tracking info at that moment; uiAction2 stays
     * null until a restore completes.
     */
    private val mutableState = MutableStateFlow(RestorePremiumState(origin= trackingInfo().origin))
    val state :  StateFlow<RestorePremiumState>
        get() = mutableState

    private fun trackingInfo(): PremiumTrackingInfo = stateHandle.fromSavedStateHandle()

    /**
     * Copy keeps origin and replaces only the action.
     */
    private fun updateState(event: PaywallEvent) {
        mutableState.update {
            it.copy( uiAction2 = UiAction(event = event))
        }
    }

    fun restorePurchases(origin: String) {
        AnalyticsManager2.logEvent("Restore Touched", "Source Screen" to origin)
        viewModelScope.launch {
            val r = BillingManager.restorePurchases(origin)
            when (r) {
                is PurchaseResult2.Success -> {
                    // A successful call without entitlement still counts as a failed restore,
                    // though the restored event is logged either way.
                    val hasPremium = r.appPurchase.hasEntitlement()
                    AnalyticsManager2.logEvent("Purchase Premium Restored", "Suborigin" to origin)
                    updateState(if (hasPremium) PaywallEvent.RestoreSuccess else PaywallEvent.RestoreFailure)
                }
                is PurchaseResult2.Failure -> {
                    // Failure posts the event without any analytics log.
                    updateState(PaywallEvent.RestoreFailure)
                }
            }
        }
    }
}
