/*
 * Serializable profile entry; only id is required, and absent fields decode as visible, sort order
 * 0, and null image, fallback and title.
 */
package com.velmerel.profile.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep @Serializable
data class ProfileItem(
    val id: String,
    val visible: Boolean = true,
    @SerialName("sort_order") val sortOrder: Int = 0,
    @SerialName("image_url") val imageUrl: String? = null,
    @SerialName("image_fallback") val imageFallback: String? = null,
    val title: String? = null
)
