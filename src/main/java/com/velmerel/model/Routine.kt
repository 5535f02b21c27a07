package com.velmerel.model

import androidx.annotation.Keep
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

    val categoriesRoutine: ArrayList<Category>
        get() = categories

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
}
