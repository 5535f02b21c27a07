/*
 * Three update prompts. Two are alert dialogs that ignore back presses and outside taps, so only
 * their buttons act. The third is a bottom sheet shown while an update downloads.
 */
package app.ui.tables

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import com.velmerel.managers.ExternalLinks
import resources.R

/** This version may no longer be used and Play has no update to install: the store listing is the way out. */
@Composable
fun AppBlockedDialog(onBlocked: () -> Unit = {}) {
    // The context is captured during composition because the button's click lambda runs outside
    // it.
    val context = LocalContext.current
    // With a Unit key, onBlocked runs once when the dialog enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) { onBlocked() }
    // The dialog offers no dismiss button, and opening the store listing leaves it on screen.
    AlertDialog(
        onDismissRequest = {},
        confirmButton = {
            TextButton(onClick = { ExternalLinks.openPlayStore(context, "com.velmerel.motivation") }) {
                // The label comes from string resources, so it follows the device language.
                Text(stringResource(R.string.app_blocked_button))
            }
        },
        title = { Text(stringResource(R.string.app_blocked_title)) },
        text = { Text(stringResource(R.string.app_blocked_description)) },
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    )
}

/** The required update: the app goes on only once it is installed. */
@Composable
fun ForceUpdateDialog(onUpdate: () -> Unit, onExit: () -> Unit) {
    // Both buttons only call back; the dialog stays until the caller stops showing it.
    AlertDialog(
        onDismissRequest = {},
        confirmButton = { TextButton(onClick = onUpdate) { Text(stringResource(R.string.update_required_positive_button)) } },
        dismissButton = { TextButton(onClick = onExit) { Text(stringResource(R.string.update_required_negative_button)) } },
        title = { Text(stringResource(R.string.update_required_title)) },
        text = { Text(stringResource(R.string.update_required_description)) },
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    )
}

/** Shown while a flexible update downloads. */
@Composable
fun updatingAppBottomSheet(onDismissRequest: () -> Unit, onDonePressed: () -> Unit) {
    // Closing the sheet calls onDismissRequest, which is separate from the done button's
    // onDonePressed; no secondary action is offered.
    CustomBottomSheet(
        onDismiss = onDismissRequest,
        title = stringResource(R.string.updating_app_title),
        subtitle = stringResource(R.string.updating_app_description),
        primaryAction = Pair(stringResource(R.string.updating_app_button), onDonePressed),
    )
}
