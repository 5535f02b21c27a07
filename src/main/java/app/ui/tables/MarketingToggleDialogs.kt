package app.ui.tables

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R
import components.CustomDialog

/** Asks before marketing consent is turned off: confirm turns it off, cancel keeps it. */
@Composable
fun MarketingToggleOffDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit, onCancel: () -> Unit) {
    CustomDialog(
        onDismissRequest = onDismissRequest,
        title = stringResource(R.string.marketing_toggle_off_title),
        message = stringResource(R.string.marketing_toggle_off_message),
        confirmButton = stringResource(android.R.string.ok) to onConfirm,
        dismissButton = stringResource(android.R.string.cancel) to onCancel,
    )
}

/** Asks before marketing consent is turned on: confirm turns it on, cancel keeps it off. */
@Composable
fun MarketingToggleOnDialog(onDismissRequest: () -> Unit, onConfirm: () -> Unit, onCancel: () -> Unit) {
    CustomDialog(
        onDismissRequest = onDismissRequest,
        title = stringResource(R.string.marketing_toggle_on_title),
        message = stringResource(R.string.marketing_toggle_on_message),
        confirmButton = stringResource(android.R.string.ok) to onConfirm,
        dismissButton = stringResource(android.R.string.cancel) to onCancel,
    )
}
