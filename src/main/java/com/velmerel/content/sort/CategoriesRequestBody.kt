/*
 * Request body that Gson serializes, writing each property under the JSON key named in its
 * annotation.
 */
package com.velmerel.content.sort

import com.google.gson.annotations.SerializedName

data class CategoriesRequestBody(
    @SerializedName("user_id")
    val userId: String,

    @SerializedName("selected_categories")
    val selectedCategories: List<String> = emptyList(),

    @SerializedName("user_likes_ids")
    val favorites: List<String>
)
