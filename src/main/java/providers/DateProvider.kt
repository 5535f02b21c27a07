package providers

import java.time.LocalDate

/** Today's date for the reminders that count days from it; [create] gives the device clock's. */
fun interface DateProvider {
    fun now(): LocalDate

    companion object {
        fun create(): DateProvider = DateProvider { LocalDate.now() }
    }
}
