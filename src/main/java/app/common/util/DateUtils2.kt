package app.common.util

import java.util.Date

object DateUtils2 {
    /** Now as stored text, "yyyy-MM-dd HH:mm:ss" with English digits (when a rating prompt was shown, for one). */
    fun getCurrentDateTime(): String = Date().formatDateInEnglish("yyyy-MM-dd HH:mm:ss")
}
