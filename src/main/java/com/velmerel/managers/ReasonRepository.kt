/*
 * Takes the reason items MoodManager filters and gives each one an icon chosen by its id; the list
 * order and every other field of each item pass through unchanged.
 */
package com.velmerel.managers

import android.content.Context
import com.velmerel.model.MoodItem
import resources.R

/** The reasons offered for a mood (MoodManager's), each with its icon. */
object ReasonRepository {
    fun getReasons(context: Context): List<MoodItem> = MoodManager.getFilteredReasonItems(context).map {
        // Matching is exact and case-sensitive, so an id such as "health" or any unlisted one
        // falls to the other icon.
        it.copy(
            icon = when (it.id) {
                "Health" -> R.drawable.mood_reason_health
                "Work" -> R.drawable.mood_reason_work
                "Friends" -> R.drawable.mood_reason_friends
                "Relationships" -> R.drawable.mood_reason_relationships
                "Family" -> R.drawable.mood_reason_family
                else -> R.drawable.mood_reason_other
            }
        )
    }
}
