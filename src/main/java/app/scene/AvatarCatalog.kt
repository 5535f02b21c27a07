/*
 * Supplies fixed mascot data: eleven outfits stepped through by index, a cycle of five moods, four
 * garment swatches, and a bounce offset computed from time. The index helpers wrap with the
 * remainder operator, so they expect non-negative indexes and loop back to the start.
 */
package app.scene

import kotlin.math.PI
import kotlin.math.cos

// -----------------------------------------------------------------------------
// Mascot data: outfits, expressions, garment swatches and hop timing.
// -----------------------------------------------------------------------------

object AvatarCatalog {
    // The outfits the mascot cycles through; the first one is the plain default.
    val outfits: List<MascotOutfit> = listOf(
        MascotOutfit(),
        MascotOutfit(hat = HatStyle.Beanie, top = ClothingStyle.Hoodie, boots = OnboardingCompanionStyle.Sneakers),
        MascotOutfit(glasses = EyeShape.Shades, top = ClothingStyle.Hawaiian),
        MascotOutfit(glasses = EyeShape.Round, top = ClothingStyle.Mariniere),
        MascotOutfit(hat = HatStyle.TopHat, neck = NeckAccessory.BowTie, top = ClothingStyle.Tuxedo),
        MascotOutfit(top = ClothingStyle.Kimono),
        MascotOutfit(hat = HatStyle.Cap, top = ClothingStyle.Overalls),
        MascotOutfit(top = ClothingStyle.Jersey, boots = OnboardingCompanionStyle.Sneakers),
        MascotOutfit(hat = HatStyle.Party, glasses = EyeShape.Hearts, top = ClothingStyle.Tee),
        MascotOutfit(neck = NeckAccessory.Scarf, top = ClothingStyle.Sweater, boots = OnboardingCompanionStyle.Snow),
        MascotOutfit(hat = HatStyle.Crown, top = ClothingStyle.Flamenco),
    )

    private val expressions: List<MoodSpec> = listOf(
        MoodSpec.Proud, MoodSpec.Delighted, MoodSpec.Playful, MoodSpec.Smug, MoodSpec.Excited,
    )

    /** A garment with its named tone, threshold and offset. */
    class Swatch(val threshold: Float, val kind: Garment, val tone: String, val offset: Float)
    /**
     * Entries are listed in ascending threshold order, from 0.15f to 0.85f.
     */
    val swatches: List<Swatch> = listOf(
        Swatch(0.15f, Garment.Tee, "mint", 0f),
        Swatch(0.30f, Garment.Dress, "lilac", 0.02f),
        Swatch(0.70f, Garment.Sweater, "coral", 0.01f),
        Swatch(0.85f, Garment.Scarf, "sky", 0f),
    )

    /** Eased ping-pong between -4 and 4; the period grows with the index. */
    fun pingPong(index: Int, time: Double): Float {
        // u counts elapsed half-swings. With index 0 each half-swing lasts 1.6 time units, and
        // with index 2 it lasts 2.1.
        val u = time / (1.6 + index * 0.25)
        // Truncation gives the number of completed half-swings, and u - k is the fraction through
        // the current one.
        val k = u.toLong()
        val eased = (0.5 - cos((u - k) * PI) * 0.5).toFloat()  // ease in/out
        // The parity of k decides the direction of the current half-swing.
        val even = k % 2 == 0L
        // Even half-swings rise from -4 to 4 and odd ones fall back, so the value has no jump at
        // each boundary. For example, u = 1.5 gives k = 1 and eased = 0.5, so the result is 4 -
        // 0.5 × 8 = 0.
        return if (even) -4f + eased * 8f else 4f - eased * 8f
    }

    /**
     * Steps to the following outfit and wraps from the last, index 10, back to the plain default
     * at 0.
     */
    fun nextOutfitIndex(index: Int): Int = (index + 1) % outfits.size

    /**
     * Cycles through the five moods, so index 7 gives the third, Playful.
     */
    fun expressionAt(index: Int): MoodSpec = expressions[index % expressions.size]

    enum class Garment { Tee, Dress, Sweater, Scarf }
}
