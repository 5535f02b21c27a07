package com.velmerel.managers

import android.content.Context
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import app.res.DrawableResources
import com.velmerel.model.MoodItem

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
}
