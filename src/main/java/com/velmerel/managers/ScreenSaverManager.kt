/*
 * Stores a single screen saver configuration as JSON in the default shared preferences and
 * schedules a one-shot download worker, delayed two minutes, under one unique work name.
 * saveSaverWithOrigin saves the configuration, always schedules the download, and records an
 * analytics event describing it. scheduleIfNeeded schedules the same worker only for Mix or Random
 * wallpapers. clearSaver removes the stored value and cancels that work. loadSaver returns null
 * when nothing is stored or the stored JSON cannot be decoded.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.velmerel.dream.ScreenSaverDownloadWorker
import com.velmerel.model.ScreenSaver

import app.json.JsonUtils

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

import java.util.concurrent.TimeUnit

import theme.ThemeSelection

object ScreenSaverManager {

    private const val PREF_SCREENSAVER_KEY = "pref_screensaver_com.velmerel.motivation"
    /**
     * Every enqueue and cancel call below uses this name, so they all address the same unique
     * work.
     */
    private const val DOWNLOAD_WORK_NAME = "work_screensaver_download"

    private val context: Context
        get() = ServiceLocator.context

    private val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(context)

    private fun scheduleDownload() {
        val request = OneTimeWorkRequest.Builder(ScreenSaverDownloadWorker::class.java)
            .setInitialDelay(2, TimeUnit.MINUTES)
            .build()

        // Enqueued with REPLACE, whereas scheduleIfNeeded uses KEEP for the same work name.
        WorkManager
            .getInstance(context)
            .enqueueUniqueWork(DOWNLOAD_WORK_NAME, ExistingWorkPolicy.REPLACE, request)
    }

    fun scheduleIfNeeded() {
        val screenSaver = loadSaver() ?: return
        // A Single wallpaper selection returns without enqueueing anything.
        if (screenSaver.wallpapers is ThemeSelection.Mix ||
            screenSaver.wallpapers is ThemeSelection.Random) {
            val request = OneTimeWorkRequest.Builder(ScreenSaverDownloadWorker::class.java)
                .setInitialDelay(2, TimeUnit.MINUTES)
                .build()

            // Uses KEEP rather than the REPLACE policy that scheduleDownload uses.
            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(DOWNLOAD_WORK_NAME, ExistingWorkPolicy.KEEP, request)
        }
    }

    fun loadSaver(): ScreenSaver? {
        val prefs = preferences
        // A missing key becomes an empty string, so an absent value and an empty value both return
        // null.
        val pref = prefs.getString(PREF_SCREENSAVER_KEY, null) ?: ""

        if (pref.isEmpty()) {
            return null
        }

        return try {
            JsonUtils.getDefaultJson().decodeFromString<ScreenSaver>(pref)
        } catch (t: Throwable) {
            null
        }
    }

    fun clearSaver() {
        // The stored key is removed first, and the pending download work is cancelled afterwards.
        saveSaver(null)
        WorkManager
            .getInstance(context)
            .cancelUniqueWork(DOWNLOAD_WORK_NAME)
    }

    fun saveSaver(screenSaver: ScreenSaver?) {
        val editor = preferences.edit()
        if (screenSaver != null) {
            val jsonString = JsonUtils.getDefaultJson().encodeToString(screenSaver)
            editor.putString(PREF_SCREENSAVER_KEY, jsonString)
        } else {
            editor.remove(PREF_SCREENSAVER_KEY)
        }

        editor.apply()
    }

    /**
     * Save screen saver configuration and track the event.
     *
     * @param screenSaver The screen saver configuration to save
     * @param origin The screen or location where the action originated
     */
    fun saveSaverWithOrigin(screenSaver: ScreenSaver?, origin: String = "Screen Saver Screen") {
        saveSaver(screenSaver)

        // Track analytics event when saving a valid screen saver configuration
        if (screenSaver != null) {
            // Runs for every non-null save, whatever the wallpaper type, unlike the Mix-or-Random
            // check in scheduleIfNeeded.
            scheduleDownload()
            val wallpaperType = when (screenSaver.wallpapers) {
                is ThemeSelection.Single -> "Single"
                is ThemeSelection.Mix -> "Mix"
                is ThemeSelection.Random -> "Random"
            }

            // For Single, the current theme's name is used, or an empty string when there is no
            // current theme; Random is reported as the literal text Random.
            val wallpaperName = when (val wallpapers = screenSaver.wallpapers) {
                is ThemeSelection.Single -> screenSaver.currentTheme?.name ?: ""
                is ThemeSelection.Mix -> wallpapers.mixName
                is ThemeSelection.Random -> "Random"
            }

            // An empty topic list is reported as the default category id; if there is no default
            // category, the list holds null and joinToString prints it as null.
            val topics = screenSaver.topics.ifEmpty {
                listOf(ContentManager.getDefaultCategory()?.id)
            }

            Analytics.trackEvent(
                "Screen Saver - Save Configuration",
                mapOf(
                    "Origin" to origin,
                    "Wallpaper Type" to wallpaperType,
                    "Wallpaper Name" to wallpaperName,
                    "Include Quote" to screenSaver.includeQuote,
                    "Topics" to topics.joinToString(", "),
                    "Frequency" to screenSaver.refreshTime.name
                )
            )
        }
    }
}
