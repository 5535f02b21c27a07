package com.velmerel.ads

import app.util.IntentExtras
import com.google.android.gms.ads.AdActivity
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import com.velmerel.view.quotes.QuotesHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** A returning user (tracking consent stored, installed [daysAgo] days ago) opens home, leaves and comes back: the
 *  first start asks for the main interstitial (the config's default, Google's sample unit), the next one shows it. */
fun startHomeTwice(daysAgo: Long): QuotesHomeActivity {
    SettingsManager.setTrackingConsentGranted(true)
    SettingsManager.setDateAccessApp(LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("yyyyMMdd")))
    ShadowChoreographer.setPaused(true)
    val controller = Robolectric.buildActivity(QuotesHomeActivity::class.java).setup()
    ComposeScreen.settle()
    controller.pause().stop().restart().start().resume()
    ComposeScreen.settle { shadowOf(controller.get()).peekNextStartedActivity() != null }
    return controller.get()
}

/** The interstitial on start, then the tired-of-ads sheet, whose button opens the paywall. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class InterstitialOnStartTest {

    @Test
    fun interstitialThenTiredOfAdsOpensPaywall() {
        val home = startHomeTwice(1)
        assertEquals(AdActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        ComposeScreen.settle()
        ComposeScreen.click(home, home.getString(R.string.tired_of_ads_button))
        val paywall = shadowOf(home).nextStartedActivity
        assertEquals(IntentFactory.getPremiumIntent(home).component, paywall.component)
        assertEquals("TiredOfAds", paywall.getStringExtra(IntentExtras.ORIGIN))
    }
}
