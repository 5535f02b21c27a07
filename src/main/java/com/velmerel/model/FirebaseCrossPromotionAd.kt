/*
 * Pairs an AdType with an integer weight for cross promotion and maps the JSON key "identifier"
 * onto the type property.
 */
package com.velmerel.model

import androidx.annotation.Keep
import app.content.AdType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Without arguments, type is AdType.random and weight is 1.
 */
@Keep
data class FirebaseCrossPromotionAd(@SerializedName("identifier")
                                    var type: AdType = AdType.random,
                                    @SerializedName("weight") var  weight : Int = 1) : Serializable
