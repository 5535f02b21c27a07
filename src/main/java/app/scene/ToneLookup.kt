package app.scene

import androidx.compose.ui.graphics.Color

// -----------------------------------------------------------------------------
// Tone lookup: resolves a scene colour role to its tone by ordinal.
// -----------------------------------------------------------------------------

class ToneLookup(private val tones: List<Color>) {
    /**
     * Indexes by enum ordinal, so tones must follow SceneColorRole declaration order, and a
     * shorter list throws IndexOutOfBoundsException.
     */
    fun colorFor(key: SceneColors.SceneColorRole, alpha: Float): Color =
        tones[key.ordinal].copy(alpha = alpha)

    fun baseColor(key: SceneColors.SceneColorRole): Color =
        tones[key.ordinal]
}
