package app.common.util

/** A time of day, as "H:mm" strings are read into it. */
data class TimeOfDay(val hour: Int, val minute: Int, val seconds: Int = 0) {

    /** Later in the day than [other]; 22:00 is after 08:30. */
    fun isAfter(other: TimeOfDay): Boolean =
        compareValuesBy(this, other, { it.hour }, { it.minute }, { it.seconds }) > 0
}
