/*
 * Serializable profile section whose defaults let input without visibility, sort_order or items
 * still decode.
 */
package com.velmerel.profile.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ProfileSection(
    val id: String,
    val visible: Boolean = true,
    @SerialName("sort_order") val sortOrder: Int = 0,
    val items: List<ProfileItem> = emptyList()
)
