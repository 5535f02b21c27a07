package an

import java.time.LocalDate

/** Dates set for testing: a "today" in place of the clock's, and whether the Black Friday price is seeded. */
object DebugDates {
    @Volatile
    var today: LocalDate? = null
        private set

    @Volatile
    var isBlackFridayPriceSeeded: Boolean = false
        private set

    fun setToday(date: LocalDate?) {
        today = date
    }

    fun setBlackFridayPriceSeeded(seeded: Boolean) {
        isBlackFridayPriceSeeded = seeded
    }
}
