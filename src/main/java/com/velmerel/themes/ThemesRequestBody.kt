package com.velmerel.themes

/**
 * Only userId, currentTheme and origin are required; by default 10 themes and no past themes are
 * sent.
 */
data class ThemesRequestBody(
    @A8.c_2("user_id") private val userId: String,
    @A8.c_2("current_theme") private val currentTheme: String,
    @A8.c_2("origin") private val origin: String,
    @A8.c_2("n_themes_for_you") private val nThemesForYou: Int = 10,
    @A8.c_2("user_past_themes") private val userPastThemes: List<String> = emptyList<String>()
)
