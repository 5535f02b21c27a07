/*
 * Layout constants and helpers for a phone preview: clamped sizes, a palette per screen kind, a
 * gesture list and a cyclic picker.
 */
package app.scene

import ui.theme.ColorSchemeKind
import kotlin.math.min

object ScreenConfig {

    data class PhoneMeasure(val width: Int, val height: Int, val roomWidth: Int, val roomHeight: Int, val x: Int, val y: Int)

    /**
     * Room size is each dimension capped at its maximum; x and y are always 0.
     */
    fun measurePhone(width: Int, height: Int, maxWidth: Int, maxHeight: Int): PhoneMeasure =
        PhoneMeasure(width, height, min(width, maxWidth), min(height, maxHeight), 0, 0)

    fun phoneWidth(expanded: Boolean): Float = if (expanded) 320f else 266f

    val cardPalette = listOf(ColorSchemeKind.Paper, ColorSchemeKind.Butter)

    /**
     * Eight entries drawn from five kinds, so some colours repeat.
     */
    val featuredPalette: List<ColorSchemeKind> = listOf(
        ColorSchemeKind.Mint, ColorSchemeKind.Coral, ColorSchemeKind.Butter, ColorSchemeKind.Lilac,
        ColorSchemeKind.Sky, ColorSchemeKind.Butter, ColorSchemeKind.Mint, ColorSchemeKind.Coral,
    )

    /**
     * Lock gets 2 slots and Home gets 9: its eight palette entries plus one.
     */
    fun countSlots(screen: HomeOrLock): Int = when (screen) {
        HomeOrLock.Lock -> cardPalette.size
        HomeOrLock.Home -> featuredPalette.size + 1
    }

    val gestures: List<ReactionSpeed> = listOf(ReactionSpeed.Nod, ReactionSpeed.Wink, ReactionSpeed.Yes)

    const val cellCount: Int = 8

    /**
     * Wraps by modulo, so size 3 with index 2 and offset 2 gives element 1. An empty list gives
     * null, and index + offset must not be negative because % keeps the sign.
     */
    fun <T> pickCyclic(words: List<T>, index: Int, offset: Int): T? =
        if (words.isEmpty()) null else words[(index + offset) % words.size]
}
