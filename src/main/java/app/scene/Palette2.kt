package app.scene

import ui.theme.ToneSet

/**
 * Groups three tone sets and is visible only in this file.
 */
private class Palette(
    val paper: ToneSet,
    val mint: ToneSet,
    val ink: ToneSet,
)
