/*
 * Stores composable lambdas as top-level values that can be passed wherever a composable slot is
 * expected.
 */
package app.settings

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.res.DrawableResources
import ui.theme.AppTheme

/**
 * The icon's tint is read from AppTheme each time the lambda runs.
 */
val copyIcon: @Composable () -> Unit = {
    Icon(painterResource(DrawableResources.ic_copy), "Copy", tint = AppTheme.colorScheme.iconTint)
}

// Settings screen with no-op callbacks.
private val settingsScreenContent: @Composable () -> Unit = {
    SettingsScreen({}, {})
}
