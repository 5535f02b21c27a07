/*
 * Describes one ad entry for Gson. The snake-case JSON keys are mapped onto camel-case properties,
 * and java.io.Serializable lets instances travel through Java serialization.
 */
package com.velmerel.model

import androidx.annotation.Keep
import app.content.AdType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The properties are mutable, the type defaults to AdType.random, and both strings may stay null.
 */
@Keep
data class FirebaseAd(var type: AdType = AdType.random,
                      @SerializedName("ad_unit_id") var  adUnitId : String? = null,
                      @SerializedName("admob_name") var  admobName : String? = null
) : Serializable
