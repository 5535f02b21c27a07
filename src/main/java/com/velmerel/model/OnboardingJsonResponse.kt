/*
 * Wraps the onboarding config under a "config" key for kotlinx.serialization decoding.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class OnboardingJsonResponse(
    val config: OnboardingJson
)
