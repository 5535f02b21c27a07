package app.ui.tables

import androidx.compose.runtime.Composable

/** Asks before a challenge is left: the leave-game sheet, leaving through [onCloseConfirmed]. */
@Composable
fun CancelChallengeSheet(onCloseConfirmed: () -> Unit, onDismiss: () -> Unit) {
    LeaveGameBottomSheet(onCloseConfirmed, onDismiss)
}
