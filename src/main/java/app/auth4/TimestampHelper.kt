package app.auth4

import java.time.OffsetDateTime

object TimestampHelper {

    /**
     * A Supabase timestamp in epoch milliseconds; a row without one counts as made now.
     */
    fun toEpochMillis(dateTime: OffsetDateTime?): Long =
        dateTime?.toInstant()?.toEpochMilli() ?: System.currentTimeMillis()
}
