package app.view.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import app.theme.AppTheme
import androidx.compose.runtime.Composable

/**
 * The pair is a dialog button (its label, its action): the label must be a String; any other type
 * throws ClassCastException during composition.
 */
class DefaultAlertDialogFirstButton(private val pair: Pair<*, *>) {
    @Composable
    fun RowScope.content() {
        Text(
            text = pair.first as String,
            color = AppTheme.colorScheme.textColor,
        )
    }
}
