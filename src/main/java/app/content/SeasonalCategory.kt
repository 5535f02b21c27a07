/*
 * Names a category that is active during a day-month window that repeats each year; isCurrent
 * checks whether now falls inside it.
 */
package app.content

import app.common.util.DateRange
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Serializable
@SerialName("com.velmerel.model.SeasonalCategory")
data class SeasonalCategory(
    val id: String,
    @SerialName("start_date")
    val startDate: String = "31-01",
    @SerialName("end_date")
    val endDate: String = "31-01"
) {
    /**
     * Both strings must be dd-MM; the current year is appended before parsing, and unparsable text
     * throws ParseException.
     */
    @Throws(ParseException::class)
    fun isCurrent(): Boolean {
        val sdf = SimpleDateFormat("yyyy", Locale.ROOT)
        val currentYear = sdf.format(Date())

        val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ROOT)
        val startDate = simpleDateFormat.parse("$startDate-$currentYear")
        val endDate = simpleDateFormat.parse("$endDate-$currentYear")
        // An end before the start means the window crosses New Year: for 01-12 to 31-01 it tests
        // last year's 01-12 to this year's 31-01, then this year's 01-12 to next year's 31-01.
        if (endDate!!.before(startDate!!)) {
            val previousYear = currentYear.toInt() - 1
            val nextYear = currentYear.toInt() + 1
            // The this. prefix is needed because the locals now shadow the properties.
            val lastStart = simpleDateFormat.parse("${this.startDate}-$previousYear")
            val nextEnd = simpleDateFormat.parse("${this.endDate}-$nextYear")
            return DateRange(lastStart!!, endDate).contains(Date()) ||
                DateRange(startDate, nextEnd!!).contains(Date())
        }
        return DateRange(startDate!!, endDate!!).contains(Date())
    }
}
