/*
 * Gson model of one section, with an optional name and title and a mutable list of CategoryNode
 * entries.
 */
package com.velmerel.content.sort

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SectionNode(
    @SerializedName("name") var name: String? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("categories") var categories: MutableList<CategoryNode> = mutableListOf()
)
