/*
 * Exposes onboarding screens directly, skipping the nested onboardingScreens wrapper.
 */
package app.content

import com.velmerel.model.OnboardingJson

val OnboardingJson.screens get() = this.onboardingScreens.screens
