package components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.tables.CustomBottomSheet
import com.velmerel.motivation.R

/**
 * The gift the winback paywall reveals when the user tries to leave: the offer stays open behind
 * it. Dismissing only hides it; closing it or going on leaves the paywall.
 */
@Composable
fun GiftRevealSheet(onDismiss: () -> Unit, onClose: () -> Unit, onContinue: () -> Unit) {
    CustomBottomSheet(
        onDismiss = onDismiss,
        title = stringResource(R.string.winback_gift_title),
        subtitle = stringResource(R.string.winback_gift_message),
        primaryAction = stringResource(R.string.winback_gift_continue) to onContinue,
        onClose = onClose,
    )
}
