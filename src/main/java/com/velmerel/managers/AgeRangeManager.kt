/*
 * Stores whether an age range counts as under-age; a switch to under-age also disables tracking
 * and refreshes the ads request configuration.
 */
package com.velmerel.managers

import ads.AdsConsentManager
import android.content.Context
import app.profile2.AgeRange

object AgeRangeManager {

    fun applyAgeRange(context: Context, age: AgeRange) {
        val isUnderAge = age == AgeRange.FROM_13_TO_17
        // An unchanged flag needs nothing written or redone.
        if (SettingsManager.isUnderAge() == isUnderAge) return
        SettingsManager.setUnderAge(isUnderAge)
        if (isUnderAge) {
            ThirdPartySdkManager.disableTracking(context)
            AdsConsentManager.updateRequestConfiguration()
        }
    }
}
