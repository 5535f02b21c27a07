package app.util

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState

/** Whether the system is in dark mode, as a state that follows it. */
@Composable
fun rememberDarkModeState(): State<Boolean> = rememberUpdatedState(isSystemInDarkTheme())
