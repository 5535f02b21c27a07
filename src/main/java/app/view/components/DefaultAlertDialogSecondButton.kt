package app.view.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import app.theme.AppTheme
import androidx.compose.runtime.Composable

/**
 * Same cast as DefaultAlertDialogFirstButton: a non-String label (the pair's first) throws
 * ClassCastException during composition.
 */
class DefaultAlertDialogSecondButton(private val pair: Pair<*, *>) {
    @Composable
    fun RowScope.content() {
        Text(
            text = pair.first as String,
            color = AppTheme.colorScheme.textColor,
        )
    }
}
