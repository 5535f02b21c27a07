package com.velmerel.managers

import android.content.Context
import ads.AuthRepository
import sl.AgeGroup

object AgeGroupManager {
    fun applyAgeGroup(context: Context, age: AgeGroup) {
        val underAge = age == AgeGroup.FROM_13_TO_17

        // Acts only on a change. Only FROM_13_TO_17 counts as under age. Leaving that group clears
        // the flag but does not undo the disabled tracking or ads.
        if (SettingsManager.isUnderAge() != underAge) {
            SettingsManager.setUnderAge(underAge)

            if (underAge) {
                ThirdPartySdkManager.disableTracking(context)
                AuthRepository.disableAdsForMinors()
            }
        }
    }
}
