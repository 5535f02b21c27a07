package app.scene

import u1.t1_2

/** Sky colors used behind a topic. */
data class TopicSkyColors(
    val top: t1_2,
    val low: t1_2,
    val orb: t1_2,
    val orbGlow: t1_2,
    val cloud: t1_2,
    val cloudShade: t1_2,
)
