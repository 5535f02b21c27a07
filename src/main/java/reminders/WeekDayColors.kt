package reminders

import androidx.compose.ui.graphics.Color

/**
 * The colours of a reminder's week day circle, chosen or not: its fill, its text and its outline.
 */
data class WeekDayColors(
    val selectedBackground: Color,
    val background: Color,
    val selectedText: Color,
    val text: Color,
    val border: Color = Color.Transparent,
    val selectedBorder: Color = border,
    val holidayText: Color = text,
)
