package app.streak

import app.common.util.toLocalDate
import java.time.LocalDate
import java.time.temporal.ChronoUnit

class StreakWeekRange(streak: Streak) : ClosedRange<LocalDate> {
    private val startDate: LocalDate
    private val endDate: LocalDate

    init {
        val end = streak.date.toLocalDate()
        val start = end.minusDays(streak.streaks.size.toLong() - 1)
        // Align to the week (counted in whole weeks from the first streak day) that holds the last day.
        val daysDiff = ChronoUnit.DAYS.between(start, end).toInt()
        // Example: 10 streak entries put start 9 days before end. 9 / 7 = 1, so the week covers
        // streak days 8 to 14, and the last day is day 10.
        startDate = start.plusDays((daysDiff / 7) * 7L)
        endDate = startDate.plusDays(6)
    }

    override val start: LocalDate
        get() = startDate

    override val endInclusive: LocalDate
        get() = endDate

    fun getWeekDays(): List<LocalDate> {
        return (0..6).map { startDate.plusDays(it.toLong()) }
    }
}
