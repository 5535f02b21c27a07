package app.theme

import androidx.compose.ui.graphics.Color

/**
 * The three streak colours that Colors.streaksColors picks: the main colour, the second colour
 * and the second colour faded. A week of streak days reads them as the labels of done days
 * (selectionTint), of the others (disabledTint) and the dot of a day not done (emptyDayTint); the
 * dot has no outline colour of its own (emptyDayOutline is unspecified). ui.theme's streaksColors
 * also gives the main colour dimmed (dimmedColor); Colors.streaksColors leaves it unspecified.
 */
data class StreakColors(
    val color: Color,
    val secondColor: Color,
    val fadedColor: Color,
    val dimmedColor: Color = Color.Unspecified
) {
    val selectionTint: Color get() = color
    val disabledTint: Color get() = secondColor
    val emptyDayTint: Color get() = fadedColor
    val emptyDayOutline: Color get() = Color.Unspecified
}
