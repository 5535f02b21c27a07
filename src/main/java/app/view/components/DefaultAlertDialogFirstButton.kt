package app.view.components

import Ve.v_2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import app.theme.AppTheme
import androidx.compose.runtime.Composable

/**
 * The value from pair.c() must be a String; any other type throws ClassCastException during
 * composition.
 */
class DefaultAlertDialogFirstButton(private val pair: v_2<*, *>) {
    @Composable
    fun RowScope.content() {
        Text(
            text = pair.c() as String,
            color = AppTheme.colorScheme.textColor,
        )
    }
}
