/*
 * Bundles six FirebaseGroupAd settings, one property per named area, into a single object that can
 * be passed through Java serialization.
 */
package com.velmerel.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Every group starts with adFrequency 0 and an empty waterfall list. A config lacking a group
 * therefore still gives a non-null value to read.
 */
@Keep
data class FirebaseAdsJson(
    var readQuotes: FirebaseGroupAd = FirebaseGroupAd(adFrequency = 0, waterfall = listOf()),
    var main: FirebaseGroupAd = FirebaseGroupAd(adFrequency = 0, waterfall = listOf()),
    var themes: FirebaseGroupAd = FirebaseGroupAd(adFrequency = 0, waterfall = listOf()),
    var categories: FirebaseGroupAd = FirebaseGroupAd(adFrequency = 0, waterfall = listOf()),
    var appIcons: FirebaseGroupAd = FirebaseGroupAd(adFrequency = 0, waterfall = listOf()),
    var saveImage: FirebaseGroupAd = FirebaseGroupAd(adFrequency = 0, waterfall = listOf())
) : Serializable
