/*
 * Holds a horizontal and a vertical gap, 2.dp and 1.dp by default.
 */
package app.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class AxisSpacing(
    val horizontal: Dp = 2.dp,
    val vertical: Dp = 1.dp
)
