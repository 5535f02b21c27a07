/*
 * Two confirmation dialogs built on the Material 3 AlertDialog; in both, a tap outside or back
 * reaches onDismiss, and the caller hides the dialog by no longer composing it.
 */
package app.ui.tables

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velmerel.motivation.R

/**
 * Asks before a quiz is left; a test gets its own message.
 */
@Composable
fun QuitQuizDialog(onConfirm: () -> Unit, onDismiss: () -> Unit, isTest: Boolean) {
    // Only the body text depends on isTest; the title and both buttons are shared. The "continue"
    // button and a dismiss request both call onDismiss, so the caller cannot tell them apart.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.quit_quiz_title)) },
        text = { Text(stringResource(if (isTest) R.string.quit_test_message else R.string.quit_quiz_message)) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.quit_quiz_confirm)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.quit_quiz_continue)) } },
    )
}

/**
 * A message with one button, which dismisses it.
 */
@Composable
fun MessageDialog(message: String, onDismiss: () -> Unit) {
    // There is no title, and the single button calls the same onDismiss as a tap outside.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.ok)) } },
    )
}
