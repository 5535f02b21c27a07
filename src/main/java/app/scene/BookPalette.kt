/*
 * Groups three palette colour sets and a duration into one value.
 */
package app.scene

import ui.theme.PaletteColors

class BookPalette(
    val cover: PaletteColors,
    val paper: PaletteColors,
    val ribbon: PaletteColors,
    val duration: Long,
)
