package app.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import app.R
import app.ui.tables.CustomBottomSheet
import com.velmerel.managers.AnalyticsManager

/**
 * Chat menu sheet: clear the chat or open its history.
 * @param origin Origin identifier for tracking
 */
@Composable
fun ChatMenuDialog(
    origin: String,
    onClearChat: () -> Unit,
    onHistory: () -> Unit
) {
    var visible by remember { mutableStateOf(true) }
    if (!visible) return
    val eventParams = mapOf("Origin" to origin)
    CustomBottomSheet(
        primaryAction = stringResource(R.string.chat_menu_clear) to {
            AnalyticsManager.trackEvent("Chat Screen - Clear Tapped", eventParams)
            onClearChat()
        },
        secondaryAction = stringResource(R.string.history_title) to {
            AnalyticsManager.trackEvent("Chat Screen - History Tapped", eventParams)
            onHistory()
        },
        onShown = { AnalyticsManager.trackEvent("Chat Screen - Menu Shown", eventParams) },
        onDismiss = { visible = false }
    )
}
