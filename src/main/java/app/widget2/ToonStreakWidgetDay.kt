/*
 * Holds one day's label, spoken name, streak status and today flag.
 */
package app.widget2

import app.ui.tables.StreakDayStatus

data class ToonStreakWidgetDay(
    val label: String,
    val accessibilityName: String,
    val status: StreakDayStatus,
    val isToday: Boolean,
)
