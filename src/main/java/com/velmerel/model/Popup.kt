/*
 * Plain data for one popup: texts, call-to-action, an image URL that may be Lottie, start and end
 * dates, app-version range and optional day limits.
 */
package com.velmerel.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Popup(
    val id: String,
    val title: String,
    val subtitle: String?,
    val ctaText: String,
    val ctaAction: String,
    val imageUrl: String,
    val startDate: String,
    val endDate: String,
    val minAppVersion: String,
    val maxAppVersion: String,
    val isLottie: Boolean,
    val maxDaysSinceLastActive: Int? = null,
    val maxDaysSinceFirstRegistration: Int? = null
) : Serializable
