/*
 * Holds the onboarding screen list; a missing list decodes as empty.
 */
package com.velmerel.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class OnboardingScreens(
    val screens: List<Screen> = emptyList()
)
