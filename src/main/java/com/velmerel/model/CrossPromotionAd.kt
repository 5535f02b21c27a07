/*
 * A cross-promotion ad entry: identifier, weight defaulting to 1, optional conditions.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class CrossPromotionAd(
    val identifier: String,
    val weight: Int = 1,
    val conditions: CrossPromotionConditions? = null
)
