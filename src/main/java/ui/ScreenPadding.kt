package ui

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/** The gap a screen's content keeps from the top and bottom of the screen. */
fun Modifier.screenPadding(vertical: Dp): Modifier = padding(vertical = vertical)
