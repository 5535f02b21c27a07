package app.theme

import app.view.components.ReminderSliderCounterColors

/**
 * The reminder slider's colours taken from a scheme: text in the scheme's text colours, the thumb and the
 * filled track in its accent, the rest of the track in its line colour.
 */
fun sliderColors(colors: Colors): ReminderSliderCounterColors {
    return ReminderSliderCounterColors(
        titleColor = colors.onSurface,
        counterColor = colors.onSurface,
        boundsColor = colors.textSecondary,
        thumbColor = colors.accent,
        activeTrackColor = colors.accent,
        inactiveTrackColor = colors.divider
    )
}
