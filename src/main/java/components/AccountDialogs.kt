package components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.theme.AppTheme
import app.view.components.LoadState
import app.view.components.LoadingVisibilityState
import com.velmerel.motivation.R

/** Asks before signing out: confirming calls onConfirm, the cancel button onCancel, the outside onDismiss. */
@Composable
fun SignOutDialog(onDismiss: () -> Unit, onConfirm: () -> Unit, onCancel: () -> Unit) {
    ConfirmDialog(R.string.sign_out, R.string.acc_sign_out, R.string.sign_out, onDismiss, onConfirm, onCancel)
}

/** Asks before deleting the account, the same way as [SignOutDialog]. */
@Composable
fun DeleteAccountDialog(onDismiss: () -> Unit, onConfirm: () -> Unit, onCancel: () -> Unit) {
    ConfirmDialog(R.string.delete_account, R.string.del_delete_account, R.string.delete_account, onDismiss, onConfirm, onCancel)
}

@Composable
private fun ConfirmDialog(
    title: Int,
    message: Int,
    confirm: Int,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(confirm)) } },
        dismissButton = { TextButton(onClick = onCancel) { Text(stringResource(R.string.cancel)) } },
        title = { Text(stringResource(title)) },
        text = { Text(stringResource(message)) }
    )
}

/**
 * The progress of a long task while [state] is visible: the content drawn for its load state.
 * Back press and outside taps are off; onDismiss is for the caller's own close.
 */
@Composable
fun ProgressDialog(
    onDismiss: () -> Unit,
    state: LoadingVisibilityState,
    content: @Composable (LoadState) -> Unit
) {
    if (!state.isVisible) return
    Dialog(onDismiss, DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)) {
        Box(
            modifier = Modifier
                .width(200.dp)
                .background(AppTheme.colors.surface, RoundedCornerShape(48.dp))
                .padding(horizontal = 12.dp, vertical = 20.dp),
            contentAlignment = Alignment.Center
        ) {
            content(state.loadState)
        }
    }
}
