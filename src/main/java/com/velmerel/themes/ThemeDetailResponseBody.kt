package com.velmerel.themes

import com.google.gson.annotations.SerializedName

/**
 * The answer to a theme detail request: where the theme's zip is downloaded from.
 */
data class ThemeDetailResponseBody(
    @SerializedName("url") val url: String
)
