package paywall

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import com.velmerel.managers.BillingManager
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.flow.StateFlow
import paywallmodel.HtwPremiumState
import paywallmodel.HtwPremiumViewModel
import premium.PremiumTrackingInfo
import premium.toBundle
import premium2.PlanType

/** What the dual paywall hands on to its other-options screen. */
data class PremiumOptionsArgs(val tracking: PremiumTrackingInfo, val isPremium: Boolean) {
    companion object {
        fun from(args: PremiumOptionsArgs): Bundle = args.tracking.toBundle()
    }
}

/**
 * The dual paywall (DualPremiumActivity): the "how trial works" paywall's annual and monthly plans,
 * bought through BillingManager, under the names that screen calls.
 */
class PremiumViewModel(stateHandle: SavedStateHandle) : HtwPremiumViewModel(stateHandle) {

    init {
        trackScreenShown(BillingManager.getAppContext())
    }

    val uiState: StateFlow<HtwPremiumState> get() = state

    fun optionsArgs() = PremiumOptionsArgs(args.tracking, SettingsManager.isPremium())

    fun changeSelection(plan: PlanType) = selectPlan(plan)

    fun reset() = resetResult()

    /** The sheet shows while the purchases are restored. */
    fun onSheetOpened() = restore()
}
