/*
 * A mark is either a single character glyph or a flag named by a code string.
 */
package app.scene

sealed interface Mark {
    data class Glyph(val character: Char) : Mark
    data class Flag(val code: String) : Mark
}
