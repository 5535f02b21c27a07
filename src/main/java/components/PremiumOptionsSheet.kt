package components

import androidx.compose.runtime.Composable
import app.ui.tables.LoadingDialog

/** The dual paywall's sheet, shown while its purchases are restored. */
@Composable
fun PremiumOptionsSheet(onDismiss: () -> Unit) = LoadingDialog(onDismissRequest = onDismiss)
