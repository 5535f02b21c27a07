package app.scheduling

import java.util.concurrent.TimeUnit

/** When a reminder before the end of a trial fires, for a trial that starts now. */
object TriggerTimeCalculator {
    /** [leadHours] hours before the end of a trial of [trialDays] days, in epoch milliseconds. */
    fun triggerAtMillis(trialDays: Int, leadHours: Int): Long =
        System.currentTimeMillis() + TimeUnit.DAYS.toMillis(trialDays.toLong()) - TimeUnit.HOURS.toMillis(leadHours.toLong())
}
