package premium

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing2.BillingResult2
import billing.PremiumResult
import com.velmerel.managers.Analytics
import com.velmerel.managers.BillingManager
import com.velmerel.managers.ProductPreferences
import com.velmerel.managers.PurchaseEventParams
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import login.Event
import up.SkuProvider

/** The discount journey's offer: the yearly sale plan and its price, and the last outcome once. */
data class PremiumUiState(
    val productId: String = "",
    val price: String = "",
    val selected: Boolean = false,
    val result: Event<PremiumResult>? = null,
)

/** The discount journey paywall: the yearly sale plan, bought through BillingManager once chosen. */
class DiscountJourneyViewModel : ViewModel() {

    private val state = MutableStateFlow(PremiumUiState())
    private var activity: WeakReference<Activity>? = null

    fun uiState(): StateFlow<PremiumUiState> = state

    fun load() {
        val productId = SkuProvider.primarySaleSkus(BillingManager.getAppContext()).sale
        state.update { it.copy(productId = productId, price = ProductPreferences.getProductText(productId)) }
    }

    /** Chooses the offer; the purchase is made from [activity]. */
    fun selectProduct(activity: Activity) {
        this.activity = WeakReference(activity)
        state.update { it.copy(selected = true) }
        Analytics.logEvent("Purchase Touched", "Product Selected" to state.value.productId)
    }

    /** Buys the chosen offer; without one the screen is asked to have it chosen (Purchase). */
    fun subscribe() {
        val host = activity?.get()
        if (!state.value.selected || host == null) {
            emit(PremiumResult.Purchase)
            return
        }
        viewModelScope.launch {
            val params = PurchaseEventParams(
                action = "Premium Purchased",
                origin = "Discount Journey",
                subOrigin = null,
                periodName = "Yearly",
                sourceScreen = "Discount Journey",
            )
            when (BillingManager.purchase(host, state.value.productId, params)) {
                is BillingResult2.BillingSuccess -> emit(PremiumResult.Purchased)
                is BillingResult2.BillingError -> emit(PremiumResult.Failed)
            }
        }
    }

    fun consumeResult() = state.update { it.copy(result = null) }

    private fun emit(result: PremiumResult) = state.update { it.copy(result = Event(result)) }
}
