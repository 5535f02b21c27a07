/*
 * Gives the reminder counter's text styles, each read from AppTheme typography through a
 * composable getter.
 */
package app.view.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme

object ReminderCounterDefaults {
    val titleStyle: TextStyle
        @Composable get() = AppTheme.typography.title

    val counterTextStyle: TextStyle
        @Composable get() = AppTheme.typography.body

    val boundsStyle: TextStyle
        /**
         * The membership test never matches, so this returns the subtitle style.
         */
        @Composable get() = if (listOf("lk", "iam").contains("motivation")) AppTheme.typography.caption else AppTheme.typography.subtitle
}
