/*
 * Private holder that keeps three PaletteColors sets together as paper, mint and ink.
 */
package app.scene

import ui.theme.PaletteColors

private class Palette(
    val paper: PaletteColors,
    val mint: PaletteColors,
    val ink: PaletteColors,
)
