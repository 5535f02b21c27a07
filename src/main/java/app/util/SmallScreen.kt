package app.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

/** A screen less than 700 dp tall, where the paywalls drop their animations and tighten spacing. */
@Composable
fun isSmallScreen(): Boolean = LocalConfiguration.current.screenHeightDp < 700
