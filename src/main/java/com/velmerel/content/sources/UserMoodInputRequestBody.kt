/*
 * Request body for one mood note, nested in the moodInputs list of RecommendationsRequestBody.
 */
package com.velmerel.content.sources

import com.velmerel.model.MoodNotes
import com.google.gson.annotations.SerializedName

class UserMoodInputRequestBody(
    @SerializedName("message")
    val message: String,

    @SerializedName("origin")
    val origin: String,

    @SerializedName("created_at")
    val createdAt: Long
) {
    companion object Factory {
        /**
         * Copies the three MoodNotes fields one-to-one: value becomes message, while origin and
         * createdAt keep their names.
         */
        fun fromMoodNotes(moodNotes: MoodNotes) =
            UserMoodInputRequestBody(
                message = moodNotes.value,
                origin = moodNotes.origin,
                createdAt = moodNotes.createdAt
            )
    }
}
