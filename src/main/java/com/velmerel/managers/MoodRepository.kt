package com.velmerel.managers

import android.content.Context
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
}
