package app.scene

import androidx.compose.ui.graphics.Color

/** Sky colors used behind a topic. */
data class TopicSkyColors(
    val top: Color,
    val low: Color,
    val orb: Color,
    val orbGlow: Color,
    val cloud: Color,
    val cloudShade: Color,
)
