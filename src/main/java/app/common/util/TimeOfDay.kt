package app.common.util

/** A time of day, as "H:mm" strings are read into it. */
data class TimeOfDay(val hour: Int, val minute: Int, val seconds: Int = 0)
