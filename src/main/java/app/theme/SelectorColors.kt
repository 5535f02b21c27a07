package app.theme

import ui.theme.PaletteColors

/** The segmented selector's colours: its track, the label of an unselected segment, its edge. */
fun Colors.selectorColors(): PaletteColors = PaletteColors(
    fill = chipBackground,
    content = textSecondary,
    shadow = border
)
