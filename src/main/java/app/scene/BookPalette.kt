package app.scene

import ui.theme.ColorScheme2

/**
 * Groups cover, paper and ribbon schemes; the class fixes no unit for duration.
 */
class BookPalette(
    val cover: ColorScheme2,
    val paper: ColorScheme2,
    val ribbon: ColorScheme2,
    val duration: Long,
)
