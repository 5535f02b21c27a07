/*
 * Serializable onboarding config: the screen list plus an updatedAt timestamp defaulting to zero.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class OnboardingJson(
    val updatedAt: Long = 0,
    val onboardingScreens: OnboardingScreens
)
