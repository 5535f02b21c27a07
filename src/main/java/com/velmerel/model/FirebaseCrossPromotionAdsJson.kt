/*
 * Serializable holder for a nullable list of FirebaseCrossPromotionAd entries, empty by default.
 */
package com.velmerel.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class FirebaseCrossPromotionAdsJson(
    var elements: List<FirebaseCrossPromotionAd>? = emptyList()
) : Serializable
