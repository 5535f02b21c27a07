package ui.theme

/**
 * The named palettes of the colour scheme. ColorScheme.GetDefaultThemePaletteColors maps every
 * one of them.
 */
enum class ColorSchemeKind {
    Paper,
    Mint,
    Butter,
    Lilac,
    Coral,
    Sky,
    Aqua,
    Ink,
    Muted
}
