/*
 * Stores a wallpaper configuration as JSON in the default shared preferences and schedules
 * WorkManager jobs from it. Saving a config stores it, logs an analytics event, then enqueues an
 * immediate update run, a periodic update timed from the refresh frequency, and a delayed download
 * run. Scheduling and cancellation use the same unique name for the periodic job, so both act on
 * that one job. The object also renders a theme background with an optional quote into a bitmap
 * off the main thread, picks a random quote from topics, and applies bitmaps to the home and lock
 * screens.
 */
package com.velmerel.managers

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import androidx.core.content.edit
import androidx.core.graphics.createBitmap
import androidx.preference.PreferenceManager
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.common.util.toEpochMillis
import app.content.toPlaceholder
import app.serialization.getDefaultJson
import canvas.QuoteTextLayer
import canvas.ThemeBackgroundLayer
import com.velmerel.model.UserQuote
import com.velmerel.model.Wallpaper
import com.velmerel.model.WallpaperRefreshTime
import com.velmerel.model.WallpaperType
import com.velmerel.view.wallpaper.worker.WallpaperDownloadWorker
import com.velmerel.view.wallpaper.worker.WallpaperUpdateWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit
import kotlin.math.max
import quotetext.containsPlaceholder
import theme.ThemeDetail
import theme.ThemeSelection

object WallpaperHelper {
    // Clave de preferencias donde almacenamos el estado del wallpaper
    private const val WALLPAPER_PREF_NAME = "pref_wallpaper_com.velmerel.motivation"

    /**
     * Boolean flag read by hasPendingSchedule and written by setSchedulePending; a missing key
     * reads as false.
     */
    private const val PREF_SCHEDULE_PENDING = "pref_wallpaper_pending_schedule"

    private fun cancelUpdateWork() {
        // Uses the same unique name as scheduleUpdate, so this cancels the periodic update job.
        WorkManager.getInstance(getContext()).cancelUniqueWork("work_wallpaper_update")
    }

    private fun getContext() = ServiceLocator.context

    /**
     * Fetched again on each access instead of being cached.
     */
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(getContext())

    fun saveWallpaperConfig(wallpaper: Wallpaper?, origin: String = "Wallpaper Screen") {
        // A null wallpaper only removes the stored config and skips the logging and scheduling
        // below; clearWallpaper relies on this.
        preferences.edit {
            if (wallpaper != null)
                putString(WALLPAPER_PREF_NAME, getDefaultJson().encodeToString(wallpaper))
            else
                remove(WALLPAPER_PREF_NAME)
        }
        wallpaper?.let {
            val parameters = mapOf(
                "Origin" to origin,
                "Wallpaper Type" to getPropertyName(it.wallpapers),
                "Wallpaper Name" to getPropertyValue(it.wallpapers, it),
                "Include Quote" to it.includeQuote,
                "Topics" to it.topics.ifEmpty {
                    // With no topics selected, the default category id is reported instead.
                    listOf(ContentManager.getDefaultCategory()?.id)
                }.joinToString(", "),
                "Location" to it.type.name,
                "Frequency" to it.refreshTime.name
            )
            AnalyticsManager2.logEvent("Wallpaper - Save Configuration", parameters)

            // Every non-null save reschedules all three jobs and replaces any that are pending.
            enqueueWallpaperWork(it)
        }
    }

    private fun getPropertyName(value: ThemeSelection): String {
        return when (value) {
            is ThemeSelection.Single -> "Single"
            is ThemeSelection.Mix -> "Mix"
            is ThemeSelection.Random -> "Random"
        }
    }

    /**
     * Gives the analytics name: the current theme's name for Single (empty when there is none) and
     * the mix name for Mix.
     */
    private fun getPropertyValue(value: ThemeSelection, wallpaper: Wallpaper): String {
        return when (value) {
            is ThemeSelection.Single -> wallpaper.currentTheme?.name.orEmpty()
            is ThemeSelection.Mix -> value.mixName
            is ThemeSelection.Random -> "Random"
        }
    }

    /**
     * Sets the first-run delay so updates land on fixed clock times. For example, OnceDay at 09:30
     * waits until 08:00 tomorrow (22.5 h) and then repeats every 24 h.
     */
    private fun scheduleUpdate(wallpaper: Wallpaper, policy: ExistingPeriodicWorkPolicy) {

        val now = LocalDateTime.now()
        val morning = now.withHour(8).withMinute(0).withSecond(0).withNano(0)
        val night = now.withHour(20).withMinute(0).withSecond(0).withNano(0)
        val (interval, unit, initialDelayMillis) = when (wallpaper.refreshTime) {
            WallpaperRefreshTime.OnceDay -> {
                // At exactly 08:00 isAfter is false, so the run moves to the next day.
                val nextTime = morning.takeIf { it.isAfter(now) } ?: morning.plusDays(1)
                val delay = nextTime.toEpochMillis() - now.toEpochMillis()
                Triple(24L, TimeUnit.HOURS, delay)
            }
            WallpaperRefreshTime.MorningAndEvening -> {
                // Picks the next of 08:00 or 20:00. At 14:00 the delay is 6 h to 20:00, and at
                // 21:00 it is 11 h to 08:00 tomorrow.
                val nextTime = when {
                    now.isBefore(morning) -> morning
                    now.isBefore(night) -> night
                    else -> morning.plusDays(1)
                }
                val delay = nextTime.toEpochMillis() - now.toEpochMillis()
                Triple(12L, TimeUnit.HOURS, delay)
            }
            WallpaperRefreshTime.Hourly -> {
                // Hourly has no clock anchor, so the first run waits one full hour.
                Triple(1L, TimeUnit.HOURS, TimeUnit.HOURS.toMillis(1))
            }
        }

        // The delay is clamped at zero so it can never be negative.
        val work = PeriodicWorkRequestBuilder<WallpaperUpdateWorker>(interval, unit)
            .setInitialDelay(max(0L, initialDelayMillis), TimeUnit.MILLISECONDS)
            .build()

        // The policy decides what happens to an existing job with this name: a save replaces it,
        // and a reschedule keeps it.
        WorkManager.getInstance(getContext()).enqueueUniquePeriodicWork(
            "work_wallpaper_update",
            policy,
            work
        )
    }

    private fun enqueueWallpaperWork(wallpaper: Wallpaper) {

        // This input is passed only to the immediate update run; the periodic runs get no input
        // data.
        val inputData = workDataOf("use_current_theme" to true)

        val oneTimeWork = OneTimeWorkRequestBuilder<WallpaperUpdateWorker>()
            .setInputData(inputData)
            .build()

        // REPLACE drops a pending immediate update from an earlier save, so quick repeated saves
        // run only the latest one.
        WorkManager.getInstance(getContext()).enqueueUniqueWork(
            "wallpaper_update_once",
            ExistingWorkPolicy.REPLACE,
            oneTimeWork
        )

        // CANCEL_AND_REENQUEUE restarts the periodic job, so a changed frequency and a fresh
        // initial delay take effect.
        scheduleUpdate(wallpaper, ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE)

        // Runs two minutes after each save; with REPLACE, saving again restarts that delay.
        val workRequest = OneTimeWorkRequestBuilder<WallpaperDownloadWorker>()
            .setInitialDelay(2, TimeUnit.MINUTES)
            .build()

        WorkManager.getInstance(getContext()).enqueueUniqueWork(
            "work_wallpaper_download",
            ExistingWorkPolicy.REPLACE,
            workRequest
        )
    }

    /**
     * Applies one bitmap to the screens chosen by type; HomeAndLock makes two separate setBitmap
     * calls.
     */
    fun setWallpaperBitmap(bitmap: Bitmap, type: WallpaperType) {
        val context = getContext()
        val manager = WallpaperManager.getInstance(context)

        when (type) {
            WallpaperType.Home -> {
                // A null crop hint uses the whole bitmap, and true allows the wallpaper to be
                // backed up.
                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
            }
            WallpaperType.Lock -> {
                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
            }
            WallpaperType.HomeAndLock -> {
                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM)
                manager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK)
            }
        }
    }

    /**
     * KEEP leaves an existing periodic job and its timing untouched and enqueues only when none
     * exists; the method does nothing without a saved config.
     */
    fun rescheduleWallpaper() {
        val wallpaper = getSavedWallpaper() ?: return
        scheduleUpdate(wallpaper, ExistingPeriodicWorkPolicy.KEEP)
    }

    /**
     * Renders on Dispatchers.Default. Any exception, such as a non-positive size rejected by
     * createBitmap, comes back as a failed Result instead of being thrown.
     */
    suspend fun createWallpaperBitmap(
        theme: ThemeDetail,
        width: Int,
        height: Int,
        quote: UserQuote?
    ): Result<Bitmap> = withContext(Dispatchers.Default) {
        runCatching {
            val bitmap = createBitmap(width, height)
            val canvas = Canvas(bitmap)

            val context = getContext()
            // The background is drawn first so the quote layer paints over it.
            ThemeBackgroundLayer(theme).draw(context, canvas)
            if (quote != null) {
                QuoteTextLayer(quote, theme, false).draw(context, canvas)
            }
            bitmap
        }
    }

    /**
     * Gathers quotes from every topic, falling back to the default category. Returns null when
     * there is no category or no quote.
     */
    fun selectQuote(topics: List<String>): UserQuote? {
        val quotes = topics.ifEmpty {
            listOfNotNull(ContentManager.getDefaultCategory()?.id)
        }.flatMap { category ->
            QuoteListRepository.getRawQuotes(category, 300)
        }
        return quotes.randomOrNull()?.let {
            // A quote that has a placeholder but no values gets the user's name as its
            // placeholder.
            if (it.quote.containsPlaceholder() && it.placeholder.isEmpty()) {
                it.copy(placeholder = listOfNotNull(UsernameManager.getUsernameOrEmpty().toPlaceholder()))
            } else it
        }
    }

    fun getSavedWallpaper(): Wallpaper? {
        // A missing key becomes an empty string, which yields null below.
        val content = preferences.getString(WALLPAPER_PREF_NAME, null).orEmpty()
        // JSON that cannot be parsed is caught and treated as no saved config.
        return runCatching {
            if (content.isNotEmpty())
                getDefaultJson().decodeFromString<Wallpaper>(content)
            else
                null
        }.getOrNull()
    }

    fun hasPendingSchedule(): Boolean {
        return preferences.getBoolean(PREF_SCHEDULE_PENDING, false)
    }

    fun clearWallpaper() {
        // clearWallpaper exists from API 28; older versions use the deprecated clear().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WallpaperManager.getInstance(getContext()).clearWallpaper()
        } else {
            @Suppress("DEPRECATION")
            WallpaperManager.getInstance(getContext()).clear()
        }
        // Removes the stored config without logging or scheduling, then cancels the periodic job.
        saveWallpaperConfig(null)
        cancelUpdateWork()
    }

    /**
     * Stores the config the same way as saveWallpaperConfig, but logs no analytics event and
     * schedules no work.
     */
    fun storeWallpaper(wallpaper: Wallpaper?) {
        preferences.edit {
            if (wallpaper != null)
                putString(WALLPAPER_PREF_NAME, getDefaultJson().encodeToString(wallpaper))
            else
                remove(WALLPAPER_PREF_NAME)
        }
    }

    fun setSchedulePending(pending: Boolean) {
        preferences.edit {
            putBoolean(PREF_SCHEDULE_PENDING, pending)
        }
    }
}
