/*
 * Gson-mapped seasonal category that is visible only while the current date lies between its
 * day-month start and end dates.
 */
package com.velmerel.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.common.util.DateRange
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Keep
data class SeasonalCategory(
    @SerializedName("id")
    var id: String? = null,

    @SerializedName("start_date")
    var start_date: String = "31-01",

    @SerializedName("end_date")
    var end_date: String = "31-01",
) : Serializable {

    // Dates are stored as "dd-MM" and checked against the current year
    @Throws(ParseException::class)
    fun isVisibleCategory(): Boolean {
        val year: String = SimpleDateFormat("yyyy", Locale.ROOT)
            .format(Date())

        // For example, start_date "01-12" becomes "01-12-" followed by the current year. A
        // malformed string throws ParseException. Because the default lenient parsing is used, an
        // out-of-range day rolls into the next month instead of failing.
        val start = SimpleDateFormat("dd-MM-yyyy", Locale.ROOT)
            .parse("$start_date-$year")

        val end = SimpleDateFormat("dd-MM-yyyy", Locale.ROOT)
            .parse("$end_date-$year")

        // Both bounds use the same year, so no wrap across New Year is applied here.
        val range = DateRange(
            start,
            end
        )

        return range.contains(Date())
    }


}
