/*
 * Runs the two-start home flow with the install date set to today and checks that no activity, and
 * so no interstitial, was started.
 */
package com.velmerel.ads

import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** On the install day (ads_min_days_since_install defaults to 1) the starts show no interstitial. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class NoAdOnInstallDayTest {

    @Test
    fun installDayStartShowsNoAd() {
        // With daysAgo 0 the user is below the one-day minimum since install, so the second start
        // must launch nothing.
        assertNull(shadowOf(startHomeTwice(0)).nextStartedActivity)
    }
}
