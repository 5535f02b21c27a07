package components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** A dialog with a title, a message and one button (its label and action). */
@Composable
fun MessageDialog(
    onDismissRequest: () -> Unit,
    title: String,
    message: String,
    confirmButton: Pair<String, () -> Unit>,
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = confirmButton.second) { Text(confirmButton.first) }
        },
        title = { Text(title) },
        text = { Text(message) },
    )
}
