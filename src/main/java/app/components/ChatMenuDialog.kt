package app.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R
import app.ui.tables.CustomBottomSheet

/**
 * The chat's unlock sheet, shown when the day's free chats are used up: its button asks for the
 * paywall, dismissing it closes it.
 * @param origin where the chat was opened from
 */
@Composable
fun ChatMenuDialog(
    origin: String,
    onUnlock: () -> Unit,
    onDismiss: () -> Unit
) {
    CustomBottomSheet(
        title = stringResource(R.string.chat_limit_title),
        primaryAction = stringResource(R.string.chat_limit_unlock) to onUnlock,
        onDismiss = onDismiss
    )
}
