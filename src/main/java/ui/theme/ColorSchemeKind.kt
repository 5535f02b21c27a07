package ui.theme

/** The named colour palettes of a colour scheme (see ColorScheme.GetDefaultThemePaletteColors). */
enum class ColorSchemeKind {
    Paper,
    Mint,
    Butter,
    Lilac,
    Coral,
    Sky,
    Aqua,
    Ink,
    Muted,
}
