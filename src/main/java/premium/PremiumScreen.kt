/*
 * Draws the discount offer page: a column with a close button, a title, one selectable price card,
 * the purchase button and three text actions, with the purchase controller's snackbar host laid
 * over the bottom. It is stateless apart from what it reads: uiState supplies the price text and
 * whether the card counts as selected. Each tap is handed to its callback, so selection and
 * purchasing happen wherever uiState is owned. Only the controller's hostState is read, so
 * snackbars it shows appear over this screen.
 */
package premium

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.PurchaseController
import resources.R

/** The discount journey's offer: its price to choose, the purchase, other plans, terms and leaving. */
@Composable
fun PremiumScreen(
    uiState: PremiumUiState,
    purchaseController: PurchaseController,
    onClose: () -> Unit,
    onSubscribe: () -> Unit,
    onOthers: () -> Unit,
    onProductSelected: () -> Unit,
    onContinue: () -> Unit,
    onTerms: () -> Unit,
) {
    // The Box stacks the snackbar host over the column; systemBarsPadding keeps both clear of the
    // status and navigation bars.
    Box(Modifier.fillMaxSize().systemBarsPadding()) {
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Align End moves only the close button to the right edge; the other children stay
            // centred by the column's horizontal alignment.
            TextButton(onClick = onClose, modifier = Modifier.align(Alignment.End)) { Text(stringResource(R.string.close)) }
            Text(stringResource(R.string.premium), style = MaterialTheme.typography.headlineMedium)
            // A tap on the card only reports through onProductSelected; its colour follows
            // uiState.selected, so the highlight changes only once the caller updates that state.
            Card(
                modifier = Modifier.fillMaxWidth().clickable(onClick = onProductSelected),
                colors = CardDefaults.cardColors(
                    containerColor = if (uiState.selected) MaterialTheme.colorScheme.primaryContainer
                    else MaterialTheme.colorScheme.surfaceVariant
                ),
            ) {
                // The price is shown as given, with no formatting; an empty price leaves the card
                // with empty text.
                Text(uiState.price, Modifier.padding(16.dp), style = MaterialTheme.typography.titleLarge)
            }
            // The purchase button calls onSubscribe whether or not the card is selected.
            Button(onClick = onSubscribe, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.purchase_message)) }
            TextButton(onClick = onOthers) { Text(stringResource(R.string.others)) }
            TextButton(onClick = onContinue) { Text(stringResource(R.string.next)) }
            TextButton(onClick = onTerms) { Text(stringResource(R.string.terms)) }
        }
        // Declared after the column, so a snackbar is drawn on top of the content at the bottom
        // centre.
        SnackbarHost(purchaseController.hostState, Modifier.align(Alignment.BottomCenter))
    }
}
