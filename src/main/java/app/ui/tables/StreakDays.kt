package app.ui.tables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.streak.StreakStatus
import app.widget2.ToonStreakWidgetDay
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The streak row of the widget preview, as the streak widget draws it: each day's short name
 * under its circle, its full name for the spoken description, and its state.
 */
@Composable
fun rememberStreakDays(days: List<Pair<LocalDate, StreakStatus>>): List<ToonStreakWidgetDay> = remember(days) {
    val today = LocalDate.now()
    val shortFormatter = DateTimeFormatter.ofPattern("EE")
    val fullFormatter = DateTimeFormatter.ofPattern("EEEE")
    days.map { (date, state) ->
        ToonStreakWidgetDay(
            label = date.format(shortFormatter).replaceFirstChar { it.titlecase() },
            accessibilityName = date.format(fullFormatter).replaceFirstChar { it.titlecase() },
            status = when (state) {
                StreakStatus.Completed -> StreakDayStatus.Lit
                StreakStatus.Freezed -> StreakDayStatus.Frozen
                StreakStatus.Uncompleted -> StreakDayStatus.Pending
            },
            isToday = date == today
        )
    }
}
