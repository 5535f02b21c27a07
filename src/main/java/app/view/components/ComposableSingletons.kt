/*
 * Holds two composable lambdas as single shared instances: a themed button label built from the
 * top-app-bar action string for a row scope, and an empty content slot.
 */
package app.view.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.R
import app.theme.AppTheme

internal object ComposableSingletons {
    val textButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.top_app_bar_action),
            color = AppTheme.colorScheme.buttonText,
            style = AppTheme.typography.button
        )
    }

    val emptyContent: @Composable () -> Unit = {}
}
