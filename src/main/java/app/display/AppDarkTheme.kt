package app.display

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable

/**
 * Whether the app draws dark: the night mode the app applies (light, dark or the system's) shows in
 * the configuration that Compose reads.
 */
@Composable
fun isAppDarkTheme(): Boolean = isSystemInDarkTheme()
