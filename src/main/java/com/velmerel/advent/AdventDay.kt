package com.velmerel.advent

import android.content.SharedPreferences
import app.util.AppInstallChecker
import com.velmerel.managers.ServiceLocator
import java.time.LocalDate

/** A day of the advent calendar: its number, the verse it shows with the verse's reference, and its scene. */
data class AdventDay(val day: Int, val verse: String, val reference: String, val scene: String)

/** The dates of the calendar's days: day 1 is 29 November, as AdventManager counts them. */
object AdventDates {
    fun dateOf(day: Int, year: Int): LocalDate = LocalDate.of(year, 11, 29).plusDays(day - 1L)
}

/** Where a day's verse can be shared: named apps, the saved image, and the system chooser. */
enum class ShareTarget(val id: String, val analyticsName: String) {
    InstagramStories("instagram-stories", "Instagram Stories"),
    WhatsApp("whatsapp", "WhatsApp"),
    Messages("messages", "Messages"),
    Save("save", "Save"),
    More("more", "More"),
}

/** How a day's scene is drawn: by its name. */
data class DimoSceneConfig(val scene: String) {
    companion object {
        fun from(scene: String): DimoSceneConfig = DimoSceneConfig(scene)
    }
}

/** The days marked favourite, kept in the app's preferences, and the text a shared day carries. */
object AdventRepository {
    private val prefs: SharedPreferences
        get() = AppInstallChecker.getPreferences(ServiceLocator.context)

    private fun favorites(): Set<String> = prefs.getStringSet("advent_favorite_days", null).orEmpty()

    fun isFavorite(day: AdventDay): Boolean = day.day.toString() in favorites()

    /** Marks [day] favourite, or no longer; returns whether it is one now. */
    fun toggleFavorite(day: AdventDay): Boolean {
        val key = day.day.toString()
        val now = key !in favorites()
        prefs.edit().putStringSet("advent_favorite_days", if (now) favorites() + key else favorites() - key).commit()
        return now
    }

    fun shareInfo(day: AdventDay): String = day.verse + "\n" + day.reference
}
