/*
 * Holds the sizes, offsets, alignment and glow point of a premium scene as two presets. The
 * private constructor makes the companion the only source of instances.
 */
package app.ui.tables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ui.theme.AppTheme

class PremiumGoldSceneMetrics private constructor(
    val widthDp: Dp,
    val heightDp: Dp,
    val zalroviaAlignment: Alignment,
    val topOffset: Dp,
    val startOffset: Dp,
    val bottomOffset: Dp,
    val glowCenter: Offset,
) {
    companion object {
        /**
         * Built once with fixed values. Its height comes from PremiumComponents.heroWidth.
         */
        val default: PremiumGoldSceneMetrics = PremiumGoldSceneMetrics(
                widthDp = 100.dp,
                heightDp = PremiumComponents.heroWidth,
                zalroviaAlignment = Alignment.BottomCenter,
                topOffset = 8.dp,
                startOffset = 30.dp,
                bottomOffset = 20.dp,
                glowCenter = Offset(0.86f, 0.45f),
            )

        /**
         * Has a composable getter, so it must be read during composition. Each read builds a new
         * instance from AppTheme.dimensions, with center alignment and zero top offset.
         */
        val Centered: PremiumGoldSceneMetrics
            @Composable get() = AppTheme.dimensions.run {
                PremiumGoldSceneMetrics(
                    widthDp = premiumSceneWidth,
                    heightDp = premiumSceneHeight,
                    zalroviaAlignment = Alignment.Center,
                    topOffset = 0.dp,
                    startOffset = premiumSceneStartOffset,
                    bottomOffset = premiumSceneBottomOffset,
                    glowCenter = Offset(0.5f, 0.45f),
                )
            }
    }

}
