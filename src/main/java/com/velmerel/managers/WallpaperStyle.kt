/*
 * Stores one Wallpaper configuration as JSON in the default shared preferences, runs the
 * WorkManager jobs that refresh it, and applies rendered bitmaps to the system wallpaper.
 * saveWallpaperConfig writes the config first; only for a non-null config does it send analytics,
 * enqueue a one-time update, replace the periodic schedule and queue a delayed download job.
 * refreshSchedule rebuilds the periodic job from the stored config but keeps any job already
 * queued. resetWallpaper clears the system wallpaper, deletes the config and cancels the periodic
 * job. renderQuoteBitmap and pickQuote build the image content, and setWallpaperBitmap writes it
 * to home, lock or both.
 */
package com.velmerel.managers

import android.app.WallpaperManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.velmerel.model.UserQuote
import com.velmerel.model.Wallpaper
import com.velmerel.model.WallpaperRefreshTime
import com.velmerel.model.WallpaperType
import com.velmerel.view.wallpaper.worker.WallpaperDownloadWorker
import com.velmerel.view.wallpaper.worker.WallpaperUpdateWorker
import helpers.IdHelper
import java.io.IOException
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit
import app.json.JsonUtils
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.templates.QuoteFilters
import render.QuoteTextRenderer
import render.ThemeBackgroundRenderer
import com.velmerel.model.themes.ThemePreview
import theme.ThemeSelection
import app.util.DateFormatter

object WallpaperStyle {
    /**
     * This is evaluated on every access, so the context is fetched from AppManager each time
     * instead of being cached.
     */
    private val context: Context
        get() = AppManager.getAppContext()

    /**
     * This also resolves the preferences on every access.
     */
    private val prefs: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * If either key is renamed, values stored under the old key can no longer be read.
     */
    private const val PREF_WALLPAPER = "pref_wallpaper_com.velmerel.motivation"
    private const val PREF_WALLPAPER_PENDING_SCHEDULE = "pref_wallpaper_pending_schedule"

    // -------- Pending state -----------
    /** Returns whether a schedule is marked as pending */
    fun isSchedulePending(): Boolean =
        prefs.getBoolean(PREF_WALLPAPER_PENDING_SCHEDULE, false)

    /** Marks scheduling as pending */
    fun setSchedulePending(pending: Boolean) = prefs.edit {
        // The flag is only stored and read back through isSchedulePending; no scheduling code in
        // this object checks it.
        putBoolean(PREF_WALLPAPER_PENDING_SCHEDULE, pending)
    }

    /** Serialize/deserialize configuration */
    fun getSavedWallpaper(): Wallpaper? = prefs.getString(PREF_WALLPAPER, "").orEmpty()
        .takeIf { it.isNotEmpty() }
        ?.let {
            // Malformed or incompatible JSON gives null instead of throwing, so a corrupt entry
            // looks the same as no saved wallpaper; an empty stored string is already turned into
            // null by takeIf.
            runCatching { JsonUtils.getDefaultJson().decodeFromString<Wallpaper>(it) }.getOrNull()
        }

    /**
     * This does the same write as the first half of saveWallpaperConfig, with no analytics and no
     * scheduling; null removes the key.
     */
    fun saveWallpaper(wallpaper: Wallpaper?) = prefs.edit {
        if (wallpaper != null) {
            putString(PREF_WALLPAPER, JsonUtils.getDefaultJson().encodeToString(wallpaper))
        } else {
            remove(PREF_WALLPAPER)
        }
    }

    /** Persist config and (re)schedule WorkManager only when config exists */
    fun saveWallpaperConfig(
        wallpaper: Wallpaper?,
        origin: String = "Wallpaper Screen"
    ) {
        // The write happens before the null check, so saving null still deletes any stored config.
        prefs.edit {
            if (wallpaper != null) {
                putString(PREF_WALLPAPER, JsonUtils.getDefaultJson().encodeToString(wallpaper))
            } else {
                remove(PREF_WALLPAPER)
            }
        }

        // Only act if there is an actual configuration to use
        val wp = wallpaper ?: return

        // Analytics
        Analytics.trackEvent(
            "Wallpaper - Save Configuration",
            mapOf(
                "Origin" to origin,
                "Wallpaper Type" to when (wp.wallpapers) {
                    is ThemeSelection.Single -> "Single"
                    is ThemeSelection.Mix -> "Mix"
                    is ThemeSelection.Random -> "Random"
                },
                "Wallpaper Name" to when (val wallpapers = wp.wallpapers) {
                    is ThemeSelection.Mix -> wallpapers.title()
                    is ThemeSelection.Single -> (wp.currentTheme?.name ?: "")
                    is ThemeSelection.Random -> "Random"
                },
                "Include Quote" to wp.includeQuote,
                "Topics" to wp.topics.ifEmpty {
                    // An empty topic list is reported as the default category id; if there is no
                    // default, the null id is joined as the text "null".
                    listOf(ContentManager.getDefaultCategory()?.id)
                }.joinToString(", "),
                "Location" to wp.type.name,
                "Frequency" to wp.refreshTime.name,
            )
        )

        // Work is only queued for a non-null config, and only after the analytics event has been
        // sent.
        enqueueOneTimeUpdate(wp)
    }

    /** Reset system wallpaper and cancel schedule */
    fun resetWallpaper() {
        // If this throws IOException, the stored config and the periodic job are both left in
        // place.
        WallpaperManager.getInstance(context).clearWallpaper()
        // With null this only removes the stored config, because the early return skips all work
        // queueing; that is why the cancel below is needed.
        saveWallpaperConfig(null)
        // Unschedule updates
        cancelUpdateWork()
    }

    /** (Re)schedule periodic updates if a saved config exists */
    fun refreshSchedule() {
        // A missing or undecodable config schedules nothing.
        val wp = getSavedWallpaper() ?: return
        // KEEP leaves an already queued periodic job as it is, so repeated calls do not restart
        // its initial delay.
        scheduleUpdateWork(wp, ExistingPeriodicWorkPolicy.KEEP)
    }

    // ========================= Internals =========================

    /**
     * Enqueue a one-time update and (re)create the periodic schedule.
     */
    private fun enqueueOneTimeUpdate(wallpaper: Wallpaper) {
        val once = OneTimeWorkRequestBuilder<WallpaperUpdateWorker>()
            .setInputData(workDataOf("use_current_theme" to true))
            .build()

        // REPLACE cancels any pending run under this unique name, so only the update from the most
        // recent save runs.
        WorkManager.getInstance(context).enqueueUniqueWork(
            "wallpaper_update_once",
            ExistingWorkPolicy.REPLACE,
            once
        )

        // CANCEL_AND_REENQUEUE drops the existing periodic job, so a changed refresh time and a
        // new initial delay take effect at once.
        scheduleUpdateWork(wallpaper, ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE)

        // Because this uses REPLACE, every save restarts the two-minute wait of the download job.
        val downloadWork = OneTimeWorkRequestBuilder<WallpaperDownloadWorker>()
            .setInitialDelay(2, TimeUnit.MINUTES)
            .build()

        WorkManager.getInstance(context).enqueueUniqueWork(
            "work_wallpaper_download",
            ExistingWorkPolicy.REPLACE,
            downloadWork,
        )
    }

    /**
     * Build/replace a periodic worker request aligned with the configured
     * refresh time.
     */
    private fun scheduleUpdateWork(
        wallpaper: Wallpaper,
        policy: ExistingPeriodicWorkPolicy
    ) {
        // The current time is read once so that all the comparisons below use the same instant.
        val now = LocalDateTime.now()
        val morningStart = now.withHour(8).withMinute(0).withSecond(0).withNano(0)
        val eveningStart = now.withHour(20).withMinute(0).withSecond(0).withNano(0)

        val (interval, unit, initialDelay) = when (wallpaper.refreshTime) {
            WallpaperRefreshTime.OnceDay -> {
                // The check is strictly after, so at exactly 08:00:00 the next start is tomorrow;
                // for example, at 07:30 the delay is 30 minutes, and at 09:00 it is 23 hours.
                val start = if (morningStart.isAfter(now)) morningStart else morningStart.plusDays(1)
                // The delay is the difference of the two converted times, and it is used in
                // milliseconds below.
                val delay = DateFormatter.toMillis(start) - DateFormatter.toMillis(now)
                Triple(24L, TimeUnit.HOURS, delay)
            }
            WallpaperRefreshTime.MorningAndEvening -> {
                // For example, at 07:00 the first run is at 08:00, at 13:00 it is 20:00 (7 hours
                // away), and at 21:00 it is 08:00 the next day (11 hours away); after that the
                // period is 12 hours.
                val start = when {
                    now.isBefore(morningStart) -> morningStart
                    now.isBefore(eveningStart) -> eveningStart
                    else -> morningStart.plusDays(1)
                }
                val delay = DateFormatter.toMillis(start) - DateFormatter.toMillis(now)
                Triple(12L, TimeUnit.HOURS, delay)
            }
            WallpaperRefreshTime.Hourly -> {
                // Hourly ignores the clock, and the first run is always one hour after scheduling.
                Triple(1L, TimeUnit.HOURS, TimeUnit.HOURS.toMillis(1))
            }
        }

        // A negative computed delay is clamped to zero, so the first run is not pushed back.
        val periodic = PeriodicWorkRequestBuilder<WallpaperUpdateWorker>(interval, unit)
            .setInitialDelay(max(0L, initialDelay), TimeUnit.MILLISECONDS)
            .build()

        // refreshSchedule and cancelUpdateWork act on this same unique name; the policy decides
        // whether an existing job is kept or replaced.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "work_wallpaper_update",
            policy,
            periodic
        )
    }


    /**
     * Only the periodic job is cancelled; the one-time update and download jobs have their own
     * names and are not affected.
     */
    private fun cancelUpdateWork() {
        WorkManager.getInstance(context).cancelUniqueWork("work_wallpaper_update")
    }

    // ========================= Environment =========================

    /**
     * Apply bitmap to home/lock according to the given WallpaperType.
     */
    @Throws(IOException::class)
    fun setWallpaperBitmap(bitmap: Bitmap, type: WallpaperType) {
        // Each call passes a null crop hint and allows backup.
        val wpm = WallpaperManager.getInstance(context)
        when (type) {
            WallpaperType.Home -> {
                wpm.setBitmap(
                    bitmap,
                    /* visibleCropHint = */ null,
                    /* allowBackup = */ true,
                    /* which = */ WallpaperManager.FLAG_SYSTEM
                )
            }
            WallpaperType.Lock -> {
                wpm.setBitmap(
                    bitmap,
                    /* visibleCropHint = */ null,
                    /* allowBackup = */ true,
                    /* which = */ WallpaperManager.FLAG_LOCK
                )
            }
            // Home and lock are set by two separate calls, so if the lock call throws, the home
            // screen has already changed.
            WallpaperType.HomeAndLock -> {
                wpm.setBitmap(
                    bitmap,
                    null,
                    true,
                    WallpaperManager.FLAG_SYSTEM
                )
                wpm.setBitmap(
                    bitmap,
                    null,
                    true,
                    WallpaperManager.FLAG_LOCK
                )
            }
        }
    }

    /**
     * Render the theme background into a new bitmap and, when a quote
     * is given, draw the quote on top of it.
     */
    suspend fun renderQuoteBitmap(
        theme: ThemePreview?,
        width: Int,
        height: Int,
        quote: UserQuote?,
    ): Result<Bitmap> = withContext(Dispatchers.Default) {
        runCatching {
            // A width or height of zero or less makes createBitmap throw, and runCatching returns
            // that as a failed Result.
            val bg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bg)

            // The background must be drawn before the quote so the text ends up on top; a null
            // theme is passed on to the renderer unchanged.
            ThemeBackgroundRenderer(theme).draw(context, canvas)

            quote?.let {
                QuoteTextRenderer(quote, theme, false).draw(context, canvas)
            }
            bg
        }
    }

    /** Pick a random quote from the topics, filling in the username placeholder if needed */
    fun pickQuote(
        topics: List<String?>,
    ): UserQuote? {
        // An empty topic list becomes a single default category id, which may be null.
        val cats = topics.ifEmpty { listOf(ContentManager.getDefaultCategory()?.id) }
        // The quotes from all categories are merged before one is picked, so a category with more
        // quotes is more likely to supply it.
        val fetched = cats.flatMap { QuoteListRepository.getRawQuotes(it, 300) }
        // The result is null when no category returned any quotes.
        return fetched.randomOrNull()?.let { raw ->
            if (QuoteFilters.hasPlaceholder(raw.quote) && raw.placeholder.isEmpty()) {
                // If no username is stored, an empty string is turned into the placeholder.
                val name = UsernameHistory.getUsernameOrEmpty()
                // copy changes only the placeholder and leaves the fetched list untouched.
                raw.copy(placeholder = listOf(IdHelper.toPlaceholder(name)))
            } else raw
        }
    }
}
