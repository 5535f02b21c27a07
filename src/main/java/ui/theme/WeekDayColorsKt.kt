package ui.theme

import androidx.compose.ui.graphics.Color
import app.theme.Colors
import reminders.WeekDayColors

/**
 * The week day circles: the chosen day filled, the others clear, both with accent text and the
 * outline.
 */
fun Colors.weekDayColors(): WeekDayColors = WeekDayColors(
    weekDayBackground,
    Color.Transparent,
    accent,
    accent,
    weekDayOutline
)
