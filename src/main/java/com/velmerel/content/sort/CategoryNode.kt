/*
 * Gson model of one category: a required slug, an optional name, and two flags defaulting to not
 * free and editable.
 */
package com.velmerel.content.sort

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CategoryNode(
    @SerializedName("slug") val slug: String,
    @SerializedName("name") val name: String? = null,
    @SerializedName("isFree") val isFree: Boolean = false,
    @SerializedName("isEditable") val isEditable: Boolean = true
)
