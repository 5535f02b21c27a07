package app.view.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import components.CustomDialog

/**
 * A confirmation popup: the title, the message and two buttons, each a label and its action.
 * onShown runs once when the popup first appears (screens log the view there).
 */
@Composable
fun AnimatedIconPopup(
    onDismissRequest: () -> Unit,
    title: String,
    message: String,
    onShown: () -> Unit,
    confirmButton: Pair<String, () -> Unit>,
    dismissButton: Pair<String, () -> Unit>,
) {
    LaunchedEffect(Unit) { onShown() }
    CustomDialog(
        onDismissRequest = onDismissRequest,
        title = title,
        message = message,
        confirmButton = confirmButton,
        dismissButton = dismissButton,
    )
}
