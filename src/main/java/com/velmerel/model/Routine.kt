package com.velmerel.model

import android.content.Context
import android.text.format.DateFormat
import androidx.annotation.Keep
import app.R
import java.text.DateFormatSymbols
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * A reminder routine: [count] quotes a day between [startDate] and [endDate] ("HH:mm"; an empty end
 * means one reminder at the start), on the week [days] flagged true, from [categories].
 */
@Keep
data class Routine(
    var routineId: String = UUID.randomUUID().toString(),
    var count: Int,
    var startDate: String,
    var endDate: String,
    var days: List<Boolean>,
    var sound: String,
    var isFeatured: Boolean,
    var categories: ArrayList<Category>,
    var isActive: Boolean,
    var isPremium: Boolean,
    var hourly: Boolean,
) : Serializable {

    constructor(
        count: Int,
        startDate: String,
        endDate: String,
        days: List<Boolean>,
        sound: String,
        isFeatured: Boolean,
        categories: ArrayList<Category>,
        isActive: Boolean,
        isPremium: Boolean,
        hourly: Boolean,
    ) : this(UUID.randomUUID().toString(), count, startDate, endDate, days, sound, isFeatured, categories, isActive,
        isPremium, hourly)

    var number: Int
        get() = count
        set(value) {
            count = value
        }

    var categoriesRoutine: ArrayList<Category>
        get() = categories
        set(value) {
            categories = value
        }

    val start: Date
        get() = parse(startDate) ?: Date(0)

    val end: Date?
        get() = parse(endDate)

    fun clearCategoriesRoutine() {
        categories.clear()
    }

    fun addCategoriesRoutine(category: Category) {
        categories.add(category)
    }

    fun updateStartDate(hour: Int, minute: Int) {
        startDate = format(hour, minute)
    }

    fun updateEndDate(hour: Int, minute: Int) {
        endDate = format(hour, minute)
    }

    fun modifyStartDate(unit: TimeUnit, amount: Int) {
        startDate = shift(startDate, unit, amount)
    }

    fun modifyEndDate(unit: TimeUnit, amount: Int) {
        endDate = shift(endDate, unit, amount)
    }

    fun someDaySelected(): Boolean = days.any { it }

    /** The preset (featured) routines stay; the user's own can be deleted. */
    fun isDeletable(): Boolean = !isFeatured

    private fun shift(time: String, unit: TimeUnit, amount: Int): String {
        val date = parse(time) ?: return time
        val calendar = Calendar.getInstance().apply {
            this.time = date
            add(Calendar.MINUTE, unit.toMinutes(amount.toLong()).toInt())
        }
        return format(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
    }

    private fun parse(time: String): Date? =
        if (time.isBlank()) null else runCatching { SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time) }.getOrNull()

    private fun format(hour: Int, minute: Int): String = String.format(Locale.US, "%02d:%02d", hour, minute)

    private companion object {
        const val TIME_FORMAT = "HH:mm"
    }

    /** The day flags, Sunday first, as the reminder scheduler reads them. */
    val activeDays: List<Boolean>
        get() = days

    /** The categories as one label: "A", "A And B", or "A And more 2" for three or more. */
    fun routineCategories(context: Context): String = when (categories.size) {
        0 -> ""
        1 -> categories[0].title.orEmpty()
        2 -> categories[0].title + " " + context.getString(R.string.and) + " " + categories[1].title
        else -> categories[0].title + " " + context.getString(R.string.and_more, categories.size - 1)
    }

    fun getTitle(context: Context): String = routineCategories(context)

    /** The start time in the device's 12/24-hour format. */
    fun getStartTime(context: Context): String = DateFormat.getTimeFormat(context).format(start)

    /** Empty when the routine has no end (one reminder at the start). */
    fun getEndTime(context: Context): String = end?.let { DateFormat.getTimeFormat(context).format(it) } ?: ""

    /** The short names of the flagged days, in the order of [days]: "Sun, Mon, Fri". */
    fun getWeekDays(context: Context): String {
        val names = DateFormatSymbols(context.resources.configuration.locales[0]).shortWeekdays
        return days.withIndex().filter { it.value }.joinToString(", ") { names[Calendar.SUNDAY + it.index] }
    }
}
