package sheets

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.ui.tables.DefaultBottomSheetContent

/**
 * A sheet's body with its icon, title, subtitle and primary button, and a close button; [onViewed]
 * runs once when it is first shown.
 */
@Composable
fun BottomSheetContent(
    icon: @Composable () -> Unit,
    title: String,
    subtitle: String,
    primaryButton: Pair<String, () -> Unit>,
    onViewed: () -> Unit,
    onDismiss: () -> Unit,
) {
    LaunchedEffect(Unit) { onViewed() }
    DefaultBottomSheetContent(header = icon, title = title, text = subtitle, primaryAction = primaryButton, onClose = onDismiss)
}
