package com.velmerel.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Every group defaults to timePeriod 0 with no ads, so a group missing from the JSON becomes empty
 * instead of null.
 */
@Keep
data class FirebaseAdsJson(
    var readQuotes: FirebaseGroupAd = FirebaseGroupAd(timePeriod = 0, ads = listOf()),
    var main: FirebaseGroupAd = FirebaseGroupAd(timePeriod = 0, ads = listOf()),
    var themes: FirebaseGroupAd = FirebaseGroupAd(timePeriod = 0, ads = listOf()),
    var categories: FirebaseGroupAd = FirebaseGroupAd(timePeriod = 0, ads = listOf()),
    var appIcons: FirebaseGroupAd = FirebaseGroupAd(timePeriod = 0, ads = listOf()),
    var saveImage: FirebaseGroupAd = FirebaseGroupAd(timePeriod = 0, ads = listOf())
) : Serializable
