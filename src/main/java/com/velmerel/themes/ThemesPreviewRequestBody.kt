package com.velmerel.themes

import com.google.gson.annotations.SerializedName

/**
 * The body of the theme and wallpaper preview requests: the user's analytics distinct id, empty
 * when there is none.
 */
data class ThemesPreviewRequestBody(
    @SerializedName("merchant_distinct_id") val merchantDistinctId: String
)
