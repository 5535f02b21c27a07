/*
 * Holds the sale paywall: a state class, a view model that fills it and runs purchase and restore,
 * and a stateless composable that draws it. On creation the view model looks up the sale and
 * regular annual product ids and their stored price texts. purchase and restorePurchases set
 * isLoading, call BillingManager in viewModelScope, and finish through end, which clears isLoading
 * and wraps the outcome in an Event for the screen to take. The composable reads only the two
 * prices from the state and hands each tap to its callbacks.
 */
package premiumsale

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing2.BillingResult2
import app.billing2.PurchaseResult2
import app.billing2.hasEntitlement
import billing.PremiumResult
import com.velmerel.managers.Analytics
import com.velmerel.managers.BillingManager
import com.velmerel.managers.ProductPreferences
import com.velmerel.managers.PurchaseController
import com.velmerel.managers.PurchaseEventParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import login.Event
import res.R
import up.SkuProvider

/** The sale: the sale plan's price (offer) beside the regular yearly one (product), a purchase in progress, the last outcome once. */
data class PremiumSaleUiState(
    val saleProductId: String = "",
    val offerState: Result<String>? = null,
    val productState: Result<String>? = null,
    val isLoading: Boolean = false,
    val purchaseEvent: Event<PremiumResult>? = null,
)

/** The sale paywall: the yearly sale plan, bought or restored through BillingManager. */
class PremiumSaleViewModel : ViewModel() {

    /**
     * Private and mutable here, and exposed read-only through uiState, so only this view model
     * changes it.
     */
    private val state = MutableStateFlow(PremiumSaleUiState())
    val uiState: StateFlow<PremiumSaleUiState> get() = state

    /**
     * Runs once per view model. The prices come from stored texts rather than a store query, so
     * they are in the state from the start, each wrapped as a success.
     */
    init {
        val context = BillingManager.getAppContext()
        val sale = SkuProvider.primarySaleSkus(context).sale
        val regular = SkuProvider.primarySkus(context).annual
        state.update {
            it.copy(
                saleProductId = sale,
                offerState = Result.success(ProductPreferences.getProductText(sale)),
                productState = Result.success(ProductPreferences.getProductText(regular)),
            )
        }
    }

    /**
     * The common exit of both flows: whatever the billing result, isLoading goes back to false and
     * a new Event instance carries the outcome.
     */
    private fun end(result: PremiumResult) = state.update { it.copy(isLoading = false, purchaseEvent = Event(result)) }

    fun purchase(activity: Activity) {
        // Logged before loading starts, so each tap is counted even if the purchase then fails.
        Analytics.logEvent("Purchase Touched", "Product Selected" to state.value.saleProductId)
        // Set before the launch so loading shows during the billing call; end clears it.
        state.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // The analytics parameters sent with the purchase, naming the sale as origin and
            // Yearly as the period.
            val params = PurchaseEventParams(action = "Premium Purchased", origin = "Ad Sale", periodName = "Yearly", sourceScreen = "Premium Screen - Sale")
            // The product id is read from state when the coroutine runs; init set it to the sale
            // id. Both result kinds finish through end.
            when (BillingManager.purchase(activity, state.value.saleProductId, params)) {
                is BillingResult2.BillingSuccess -> end(PremiumResult.Purchased)
                is BillingResult2.BillingError -> end(PremiumResult.Failed)
            }
        }
    }

    /** A restore that finds no entitlement has failed. */
    fun restorePurchases() {
        // As in purchase, loading stays on until end runs.
        state.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // Both branches finish through end, so isLoading is cleared once the restore call
            // returns either kind of result.
            when (val result = BillingManager.restorePurchases("Premium Screen - Sale")) {
                is PurchaseResult2.Success -> end(if (result.appPurchase.hasEntitlement()) PremiumResult.Restored else PremiumResult.Failed)
                is PurchaseResult2.Failure -> end(PremiumResult.Failed)
            }
        }
    }
}

/** The sale's offer: the sale price over the regular one (a tap buys it), a restore, other plans, terms and leaving. */
@Composable
fun PremiumSaleIntroContent(
    purchaseController: PurchaseController,
    uiState: PremiumSaleUiState,
    onBackToHomeClick: () -> Unit,
    onSubscriptionsClick: () -> Unit,
    onOthersClick: () -> Unit,
    onCardSelected: () -> Unit,
    onRestoreClick: () -> Unit,
) {
    // The Box lets the snackbar host lie over the column at the bottom centre.
    Box(Modifier.fillMaxSize().systemBarsPadding()) {
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            TextButton(onClick = onBackToHomeClick, modifier = Modifier.align(Alignment.End)) { Text(stringResource(R.string.close)) }
            Text(stringResource(R.string.premium), style = MaterialTheme.typography.headlineMedium)
            // Tapping the card only calls onCardSelected; the purchase itself runs wherever that
            // callback leads.
            Card(Modifier.fillMaxWidth().clickable(onClick = onCardSelected)) {
                Column(Modifier.padding(16.dp)) {
                    // The regular price, struck through. A null or failed result shows as empty
                    // text, so the card still renders.
                    Text(uiState.productState?.getOrNull().orEmpty(), textDecoration = TextDecoration.LineThrough)
                    // The sale price, in a larger style under the regular one.
                    Text(uiState.offerState?.getOrNull().orEmpty(), style = MaterialTheme.typography.titleLarge)
                }
            }
            TextButton(onClick = onSubscriptionsClick) { Text(stringResource(R.string.restore)) }
            TextButton(onClick = onOthersClick) { Text(stringResource(R.string.others)) }
            TextButton(onClick = onRestoreClick) { Text(stringResource(R.string.terms)) }
        }
        // Declared last, so snackbars from the purchase controller are drawn above the column.
        SnackbarHost(purchaseController.hostState, Modifier.align(Alignment.BottomCenter))
    }
}
