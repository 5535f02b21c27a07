/*
 * Holds the fixed colours of a bookshelf scene as read-only properties, so drawing code takes one
 * palette object and reads each colour by its role instead of being passed colours one at a time.
 * The companion builds exactly two instances and shares them, and no field can change after
 * construction, so the only choice a caller makes is which instance to read. Unlike the other
 * fields, books holds pairs of colours, and the number of pairs is the number of distinct entries
 * available.
 */
package app.scene

import androidx.compose.ui.graphics.Color

/**
 * Everything the bookshelf renders, gathered in one place, with a day and a night
 * variant.
 */
internal class BookshelfPalette(
    val wall: Color,
    val wallShade: Color,
    val shelf: Color,
    val shelfShade: Color,
    val plank: Color,
    val plankEdge: Color,
    val cover: Color,
    val coverShade: Color,
    val spine: Color,
    val spineShade: Color,
    val tape: Color,
    val tapeShade: Color,
    val rail: Color,
    val railShade: Color,
    val base: Color,
    val baseShade: Color,
    val books: List<Pair<Color, Color>>,
) {
    /**
     * The companion object is initialised once, on first access, so DAY and NIGHT are each a
     * single shared instance. Every property is a val holding a Color or a read-only List, so the
     * instances can be handed to any number of callers.
     */
    companion object {
        /**
         * Several entries use Color.copy(alpha = …), which keeps the colour's red, green and blue
         * and replaces only its alpha. Here cover is drawn at 16% opacity and rail at 55%, so
         * whatever lies beneath shows through.
         */
        val DAY = BookshelfPalette(
            wall = Color(0xFFE6D3B8),
            wallShade = Color(0xFFF1E3CD),
            shelf = Color(0xFFD5BB96),
            shelfShade = Color(0xFFBFA27A),
            plank = Color(0xFFE2CBA9),
            plankEdge = Color(0xFFF2E6D4),
            cover = Color(0xFF8A6B45).copy(alpha = 0.16f),
            coverShade = Color(0xFF9FD4B4),
            spine = Color(0xFF7DBB98),
            spineShade = Color(0xFFEDA28F),
            tape = Color(0xFFD98672),
            tapeShade = Color(0xFFA9D4EE),
            rail = Color.White.copy(alpha = 0.55f),
            railShade = Color(0xFFF6ECE1).copy(alpha = 0.3f),
            base = Color(0xFFFFF6DD).copy(alpha = 0.85f),
            baseShade = Color(0xFF7A5E3C).copy(alpha = 0.22f),
            // Colour pairs, one per book.
            books = listOf(
                Color(0xFFA6DBC5) to Color(0xFF7FBFA5),
                Color(0xFFA9D4EE) to Color(0xFF82B6D6),
                Color(0xFFF3AC9B) to Color(0xFFDB8E7C),
                Color(0xFFF4D37E) to Color(0xFFD9B55B),
                Color(0xFFCEC1EA) to Color(0xFFAC9CD2),
            ),
        )

        /**
         * Mirrors DAY field for field, including five book pairs in the same order, so code that
         * picks a book pair by index finds a matching entry in either palette. The translucent
         * values use different alphas from DAY, for example rail at 0.22 against 0.55.
         */
        val NIGHT = BookshelfPalette(
            wall = Color(0xFF2B2622),
            wallShade = Color(0xFF3A332D),
            shelf = Color(0xFF5A4A3A),
            shelfShade = Color(0xFF443729),
            plank = Color(0xFF4A3F33),
            plankEdge = Color(0xFF332D28),
            cover = Color.Black.copy(alpha = 0.22f),
            coverShade = Color(0xFF5E9A78),
            spine = Color(0xFF457A5C),
            spineShade = Color(0xFFA86E5C),
            tape = Color(0xFF8A5646),
            tapeShade = Color(0xFF5B8AAB),
            rail = Color.White.copy(alpha = 0.22f),
            railShade = Color(0xFF2A2927).copy(alpha = 0.38f),
            base = Color(0xFFF4D37E).copy(alpha = 0.22f),
            baseShade = Color.Black.copy(alpha = 0.3f),
            // Colour pairs, one per book.
            books = listOf(
                Color(0xFF5E9482) to Color(0xFF46745F),
                Color(0xFF5B8AAB) to Color(0xFF436C8A),
                Color(0xFFB07565) to Color(0xFF8E594B),
                Color(0xFFB89A4E) to Color(0xFF957A36),
                Color(0xFF8272A8) to Color(0xFF645688),
            ),
        )
    }
}
