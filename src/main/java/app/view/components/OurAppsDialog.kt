package app.view.components

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R

/**
 * Lists the house apps: tapping one calls onPurchased with it, Close calls onClosed, and closing
 * the dialog any other way calls onDismiss.
 */
@Composable
fun OurAppsDialog(onDismiss: () -> Unit, onPurchased: (HrdApp) -> Unit, onClosed: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.our_apps_title)) },
        text = {
            Column {
                HrdApp.values().forEach { app ->
                    TextButton(onClick = { onPurchased(app) }) { Text(app.title) }
                }
            }
        },
        confirmButton = { TextButton(onClick = onClosed) { Text(stringResource(R.string.close)) } },
    )
}
