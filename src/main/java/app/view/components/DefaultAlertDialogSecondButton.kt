package app.view.components

import Ve.v_2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import app.theme.AppTheme
import androidx.compose.runtime.Composable

/**
 * Same cast as DefaultAlertDialogFirstButton: a non-String from pair.c() throws ClassCastException
 * during composition.
 */
class DefaultAlertDialogSecondButton(private val pair: v_2<*, *>) {
    @Composable
    fun RowScope.content() {
        Text(
            text = pair.c() as String,
            color = AppTheme.colorScheme.textColor,
        )
    }
}
