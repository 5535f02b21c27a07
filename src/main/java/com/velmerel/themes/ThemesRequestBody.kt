/*
 * Holds a themes request body whose private fields Gson writes under the given snake_case keys; if
 * not given, the count defaults to ten and past themes to an empty list.
 */
package com.velmerel.themes

import com.google.gson.annotations.SerializedName

data class ThemesRequestBody(
    @SerializedName("user_id") private val userId: String,
    @SerializedName("current_theme") private val currentTheme: String,
    @SerializedName("origin") private val origin: String,
    @SerializedName("n_themes_for_you") private val nThemesForYou: Int = 10,
    @SerializedName("user_past_themes") private val userPastThemes: List<String> = emptyList<String>()
)
