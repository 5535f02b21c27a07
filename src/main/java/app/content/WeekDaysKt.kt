/*
 * Orders week days to match the first day of the week for the app's chosen language locale. Both
 * functions read the locale on every call, so a language change applies on the next call.
 */
package app.content

import com.velmerel.managers.LanguageManager
import com.velmerel.managers.SettingsManager
import java.util.Calendar

fun weekDays(): List<WeekDay> {
    val calendar = Calendar.getInstance(LanguageManager.getLocale(SettingsManager.getLanguage()))
    return if (calendar.firstDayOfWeek == Calendar.SUNDAY) {
        WeekDay.entries
    } else {
        // On a locale whose week does not start on Sunday, the first entry moves to the end, so
        // [a, b, c] becomes [b, c, a].
        WeekDay.entries.drop(1) + WeekDay.entries.first()
    }
}

fun List<WeekDay>.rotateWeekDays(): List<WeekDay> {
    val calendar = Calendar.getInstance(LanguageManager.getLocale(SettingsManager.getLanguage()))
    return if (calendar.firstDayOfWeek != Calendar.SUNDAY) {
        // An empty list throws here from first().
        this.drop(1) + this.first()
    } else this
}
