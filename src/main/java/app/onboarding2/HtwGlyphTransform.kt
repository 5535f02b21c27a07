/*
 * Immutable glyph scale, rotation in degrees, and glow and flash alphas, defaulting to scale 1
 * with zero rotation and alphas.
 */
package app.onboarding2

data class HtwGlyphTransform(
    val scale: Float = 1f,
    val rotationDeg: Float = 0f,
    val glowAlpha: Float = 0f,
    val flashAlpha: Float = 0f,
)
