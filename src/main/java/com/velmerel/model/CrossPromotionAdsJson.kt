/*
 * Serializable wrapper for the cross-promotion ad list, empty when absent.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class CrossPromotionAdsJson(
    val ads: List<CrossPromotionAd> = emptyList()
)
