package app.content

import com.velmerel.model.OnboardingJson

/**
 * Shortcut to the screen list nested inside onboardingScreens.
 */
val OnboardingJson.screens2 get() = this.onboardingScreens.screens
