/*
 * Maps the chosen age range to the stored under-age flag. Only a change to under-age disables
 * third-party tracking and refreshes the ad request configuration.
 */
package com.velmerel.managers

import android.content.Context
import ads.AdsConsentManager
import app.profile2.AgeRange

object AgeGroupManager {
    fun applyAgeGroup(context: Context, age: AgeRange) {
        val underAge = age == AgeRange.FROM_13_TO_17

        if (SettingsManager.isUnderAge() != underAge) {
            SettingsManager.setUnderAge(underAge)

            if (underAge) {
                ThirdPartySdkManager.disableTracking(context)
                AdsConsentManager.updateRequestConfiguration()
            }
        }
    }
}
