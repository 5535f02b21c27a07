package com.velmerel.managers

import android.content.Context
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import app.res.DrawableResources
import com.velmerel.model.Mood
import com.velmerel.model.MoodItem
import com.velmerel.model.MoodUser
import android.text.format.DateUtils

/** The moods the user picks from (MoodManager's), each with its icon. */
object MoodRepository {
    fun getMoods(context: Context): List<MoodItem> = MoodManager.getMoods(context).map {
        it.copy(
            icon = when (it.id) {
                "Terrible" -> DrawableResources.moodTerrible
                "Bad" -> DrawableResources.moodBad
                "Neutral" -> DrawableResources.moodNeutral
                "Good" -> DrawableResources.moodGood
                "Awesome" -> DrawableResources.moodAwesome
                else -> DrawableResources.moodDefault
            }
        )
    }

    /** The mood popup (view/quotes/QuotesMoodFragment) notes when it was last shown. */
    fun markViewed() {
        PreferenceManager.getDefaultSharedPreferences(ServiceLocator.context).edit {
            putLong("pref_mood_popup_viewed_com.velmerel.motivation", System.currentTimeMillis())
        }
    }

    /** The reasons offered for a mood (MoodManager's). */
    fun getReasons(context: Context): List<MoodItem> = MoodManager.getFilteredReasonItems(context)

    /** The mood and reasons the events of the reasons screen carry. */
    fun getCommonProperties(): Map<String, Any?> =
        mapOf("Mood" to MoodManager.getCurrentUser()?.mood, "Mood Reason" to MoodManager.getReasonsSummary())

    /** Keeps [moodId] with its reasons as the user's current mood, as the mood tracker does. */
    fun saveMood(moodId: String, reasonIds: List<String>) =
        MoodManager.saveCurrentUser(MoodUser(moodId, reasonIds.toList()))

    /** The current mood when it was given today, else null. */
    fun getTodayMood(): MoodUser? = MoodManager.getCurrentUser()?.takeIf { DateUtils.isToday(it.date) }

    /** Dates the current mood today. */
    fun createMood() {
        MoodManager.getCurrentUser()?.let { MoodManager.saveCurrentUser(it.copy(date = System.currentTimeMillis())) }
    }

    fun getHistory(): List<Mood> = MoodManager.getMoodHistory()
}
