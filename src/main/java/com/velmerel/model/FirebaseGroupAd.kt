/*
 * Pairs an ad frequency, zero by default, with a nullable FirebaseAd waterfall list.
 */
package com.velmerel.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class FirebaseGroupAd(
    var adFrequency: Int = 0,
    var waterfall: List<FirebaseAd>? = emptyList()
) : Serializable
