/*
 * Runs the New Year sale paywall. A view model looks up the sale product id and its stored price
 * text when it is built, then runs purchase and restore through BillingManager. A composable draws
 * that state and hands every tap to a callback. isLoading turns true when a purchase or restore
 * starts and false again when end records the outcome; the outcome is wrapped in Event so the
 * screen can react to it once. The screen holds no state of its own, so its host must connect the
 * callbacks to the view model.
 */
package newyearsale

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing2.BillingResult2
import app.billing2.PurchaseResult2
import app.billing2.hasEntitlement
import billing.PurchaseResult
import com.velmerel.managers.Analytics
import com.velmerel.managers.BillingManager
import com.velmerel.managers.ProductPreferences
import com.velmerel.managers.PurchaseEventParams
import com.velmerel.managers.SnackbarController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import login.Event
import resources.R
import up.SkuProvider

/** The New Year offer: the yearly sale plan's price once loaded, a purchase in progress, the last outcome once. */
data class NewYearSaleUiState(
    val offer: Result<String>? = null,
    val productId: String = "",
    val isLoading: Boolean = false,
    val event: Event<PurchaseResult>? = null,
)

/** The New Year sale paywall: the yearly sale plan, bought or restored through BillingManager. */
class NewYearSaleViewModel : ViewModel() {

    private val state = MutableStateFlow(NewYearSaleUiState())
    /**
     * The getter hands out the mutable flow typed as a read-only StateFlow, so callers can read it
     * but cannot emit.
     */
    val uiState: StateFlow<NewYearSaleUiState> get() = state

    init {
        val productId = SkuProvider.primarySaleSkus(BillingManager.getAppContext()).sale
        // offer is set only here and always to a success, holding whatever text ProductPreferences
        // has stored for the id. After init it is never null or a failure.
        state.update { it.copy(productId = productId, offer = Result.success(ProductPreferences.getProductText(productId))) }
    }

    /**
     * Every purchase and restore path ends here: isLoading goes back to false and the outcome is
     * posted as a new Event.
     */
    private fun end(result: PurchaseResult) = state.update { it.copy(isLoading = false, event = Event(result)) }

    fun purchase(activity: Activity) {
        // Logged before the purchase starts, so the tap is counted even when the purchase fails.
        Analytics.logEvent("Purchase Touched", "Product Selected" to state.value.productId)
        state.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            val params = PurchaseEventParams(action = "Premium Purchased", origin = "New Year Sale", periodName = "Yearly", sourceScreen = "New Year Screen")
            // productId is read from state when the coroutine runs. A BillingSuccess maps to
            // Purchased and any BillingError maps to Failed.
            when (BillingManager.purchase(activity, state.value.productId, params)) {
                is BillingResult2.BillingSuccess -> end(PurchaseResult.Purchased)
                is BillingResult2.BillingError -> end(PurchaseResult.Failed)
            }
        }
    }

    /** A restore that finds no entitlement has failed. */
    fun restorePurchases() {
        state.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // The screen name goes to BillingManager with the restore; the branches below choose
            // between Restored and Failed.
            when (val result = BillingManager.restorePurchases("New Year Screen")) {
                is PurchaseResult2.Success -> end(if (result.appPurchase.hasEntitlement()) PurchaseResult.Restored else PurchaseResult.Failed)
                is PurchaseResult2.Failure -> end(PurchaseResult.Failed)
            }
        }
    }
}

/** The New Year offer: its price, the purchase, a restore, other plans, and leaving. */
@Composable
fun NewYearSaleScreen(
    snackbarManager: SnackbarController,
    newYearSaleUiState: NewYearSaleUiState,
    onCloseClicked: () -> Unit,
    onBuyClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onOtherOptionsClicked: () -> Unit,
    showErrorToast: () -> Unit,
) {
    // systemBarsPadding keeps the close button and the snackbar clear of the status and navigation
    // bars.
    Box(Modifier.fillMaxSize().systemBarsPadding()) {
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            TextButton(onClick = onCloseClicked, modifier = Modifier.align(Alignment.End)) { Text(stringResource(R.string.close)) }
            Text(stringResource(R.string.premium), style = MaterialTheme.typography.headlineMedium)
            // A null or failed offer shows as empty text, so the price line is blank instead of
            // missing.
            Text(newYearSaleUiState.offer?.getOrNull().orEmpty(), style = MaterialTheme.typography.titleLarge)
            // With an empty product id, a buy tap calls showErrorToast instead of onBuyClicked.
            Button(
                onClick = { if (newYearSaleUiState.productId.isEmpty()) showErrorToast() else onBuyClicked() },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.purchase_message)) }
            TextButton(onClick = onRestoreClicked) { Text(stringResource(R.string.restore)) }
            TextButton(onClick = onOtherOptionsClicked) { Text(stringResource(R.string.others)) }
        }
        // Drawn after the column in the Box, so snackbars appear above the content at the bottom
        // centre.
        SnackbarHost(snackbarManager.hostState, Modifier.align(Alignment.BottomCenter))
    }
}
