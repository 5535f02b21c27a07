package app.schedule2

import java.util.Date

/** The current time for the A/B test audience checks, which count days from a stored date; [defaultInstance] reads the device clock. */
fun interface DateProvider {
    fun now(): Date

    companion object {
        fun defaultInstance(): DateProvider = DateProvider { Date() }
    }
}
