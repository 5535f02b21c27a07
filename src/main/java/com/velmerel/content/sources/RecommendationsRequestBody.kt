/*
 * Request body for recommendations, bundling user attributes, selections and interaction ids into
 * one JSON object. Gson writes each property under the key in its annotation, and several Kotlin
 * names differ from their keys: isReligious goes out as religious, moodInputs as
 * user_mood_input_text, limit as n_quotes. The moodInputs entries can be built from MoodNotes
 * through UserMoodInputRequestBody.fromMoodNotes.
 */
package com.velmerel.content.sources

import com.google.gson.annotations.SerializedName

/**
 * Not a data class, so it has no generated equals or toString. limit is the only property with a
 * default, 20, used when a caller leaves it out. isReligious is typed as a String.
 */
class RecommendationsRequestBody(
    @SerializedName("user_id")
    val userId: String,

    @SerializedName("user_country")
    val userCountry: String,

    @SerializedName("origin")
    val origin: String,

    @SerializedName("user_tags")
    val userTags: List<String>,

    @SerializedName("attribution")
    val attribution: String,

    @SerializedName("user_mood")
    val userMood: String,

    @SerializedName("user_reasons")
    val userReasons: List<String>,

    @SerializedName("user_mood_input_text")
    val moodInputs: List<UserMoodInputRequestBody>,

    @SerializedName("age_range")
    val ageRange: String,

    @SerializedName("categories")
    val categories: List<String>,

    @SerializedName("user_gender")
    val gender: String,

    @SerializedName("selected_icon")
    val selectedIcon: String,

    @SerializedName("selected_theme")
    val selectedTheme: String,

    @SerializedName("religious")
    val isReligious: String,

    @SerializedName("religion")
    val religion: String,

    @SerializedName("relationship_status")
    val relationshipStatus: String,

    @SerializedName("familiarity")
    val familiarity: String,

    @SerializedName("commitment")
    val commitment: String,

    @SerializedName("intentions")
    val intentions: List<String>,

    @SerializedName("username")
    val username: String,

    @SerializedName("user_reads_ids")
    val readIds: List<String>,

    @SerializedName("user_likes_ids")
    val likeIds: List<String>,

    @SerializedName("user_shares_ids")
    val shareIds: List<String>,

    @SerializedName("n_quotes")
    val limit: Int = 20
)
