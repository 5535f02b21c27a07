package app.scene

import u1.t1_2

// -----------------------------------------------------------------------------
// Tone lookup: resolves a scene colour role to its tone by ordinal.
// -----------------------------------------------------------------------------

class ToneLookup(private val tones: List<t1_2>) {
    /**
     * Indexes by enum ordinal, so tones must follow SceneColorRole declaration order, and a
     * shorter list throws IndexOutOfBoundsException.
     */
    fun colorFor(key: SceneColors.SceneColorRole, alpha: Float): t1_2 =
        tones[key.ordinal].o(alpha)

    fun baseColor(key: SceneColors.SceneColorRole): t1_2 =
        tones[key.ordinal]
}
