/*
 * Shows a dialog option's label in a row with the theme's text color, the option text style, and
 * the alignment that TextAlign.a() returns.
 */
package app.view.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import app.theme.AppTheme
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.runtime.Composable

class OptionsAlertDialogFirstOption(private val text: String) {
    @Composable
    fun RowScope.content() {
        Text(
            text = text,
            color = AppTheme.colorScheme.textColor,
            textAlign = TextAlign.a(),
            style = AppTheme.typography.optionText,
        )
    }
}
