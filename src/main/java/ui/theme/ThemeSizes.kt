package ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Bundles eight immutable Dp values with defaults, so callers override only the ones they name,
 * for example ThemeSizes(contentGap = 8.dp).
 */
class ThemeSizes(
    val topStart: Dp = 2.dp,
    val topEnd: Dp = 0.dp,
    val bottomStart: Dp = 2.dp,
    val bottomEnd: Dp = 4.dp,
    val startPadding: Dp = 1.5.dp,
    val endPadding: Dp = 2.dp,
    val contentGap: Dp = 5.dp,
    val iconGap: Dp = 4.dp
)
