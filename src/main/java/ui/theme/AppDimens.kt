package ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Sizes and depths the screens read through AppTheme.dimensions. A depth is how far a raised
 * surface's shadow sits below it.
 */
class AppDimens(
    val spacing: Dp = 16.dp,
    val elevation: Dp = 4.dp,
    val raisedDepth: Dp = 4.dp,
    val borderWidth: Dp = 1.dp,
    val iconSize: Dp = 24.dp,
    val iconStrokeWidth: Dp = 2.dp,
    val badgeHeight: Dp = 24.dp,
    val pillDepth: Dp = 4.dp,
    val pillBorderWidth: Dp = 0.dp,
    val pillIconSize: Dp = 20.dp,
    val premiumSceneWidth: Dp = 100.dp,
    val premiumSceneHeight: Dp = 160.dp,
    val premiumSceneStartOffset: Dp = 0.dp,
    val premiumSceneBottomOffset: Dp = 20.dp,
    val toonBarButton: Dp = 38.dp,
    val pillPadding: Dp = 16.dp,
    val pillSpacing: Dp = 12.dp,
    val pillTrailingSpace: Dp = 24.dp,
    val closeButtonSize: Dp = 44.dp,
    val closeButtonBottomPadding: Dp = 4.dp,
    val closeIconSize: Dp = 16.dp,
    /** The border width of cards. */
    val card: Dp = borderWidth,
    val listHorizontalPadding: Dp = 16.dp,
    val listItemMinHeight: Dp = 56.dp
)

/**
 * Static local: without a provider, readers get the default sizes.
 */
val LocalAppDimens = staticCompositionLocalOf { AppDimens() }
