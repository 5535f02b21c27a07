/*
 * Describes the conditions for a cross promotion. Every field has a default, so any key missing
 * from the serialized data keeps 0, null or false.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class CrossPromotionConditions(
    val minReads: Int = 0,
    val minDaysSinceInstall: Int = 0,
    val requiredReligion: String? = null,
    val requiredGender: String? = null,
    val requiresFreeUser: Boolean = false
)
