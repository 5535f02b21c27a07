package app.view.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R

/**
 * Offers the app with package id target: Download calls onBtnClick, Close calls onClosed, and
 * closing the dialog any other way calls onDismiss.
 */
@Composable
fun DownloadAppDialog(target: String, onBtnClick: () -> Unit, onClosed: () -> Unit, onDismiss: () -> Unit) {
    val message = when (target) {
        "com.velmerel.iam" -> R.string.download_iam_message
        "com.velmerel.jokes" -> R.string.download_jokes_message
        else -> R.string.download_dialog_message
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.download_dialog_title)) },
        text = { Text(stringResource(message)) },
        confirmButton = { TextButton(onClick = onBtnClick) { Text(stringResource(R.string.download)) } },
        dismissButton = { TextButton(onClick = onClosed) { Text(stringResource(R.string.close)) } },
    )
}
