package com.velmerel.ads

import ads.AdLoadManager
import ads.AdsConsentManager
import ads.ConsentManager
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.startApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Start-up of a user with ads on asks for consent on the first screen; the consent form can't be answered here. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ConsentOnStartTest {

    @Test
    fun firstScreenAsksConsentBeforeAnyAdLoads() {
        // What Quotes.onCreate does for a user with ads on (Robolectric creates the app before a test can turn them on)
        ConsentManager.requestConsent()
        startApp()

        assertTrue(AdsConsentManager.isAdsCandidate())
        assertTrue(AdLoadManager.getLoadedAds().map { it.adUnitId }.toString(), AdLoadManager.getLoadedAds().isEmpty())
    }
}
