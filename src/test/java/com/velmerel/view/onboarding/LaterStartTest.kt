/*
 * Checks the launcher's path when onboarding is already done. The splash screen must finish during
 * setup and start the home feed with a from_splash flag. That started intent, launched itself,
 * must open a home screen that stays open.
 */
package com.velmerel.view.onboarding

import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.view.quotes.QuotesHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** A later start, with the onboarding done: the launcher passes straight on to the home feed, which opens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class LaterStartTest {

    @Test
    fun laterStartOpensTheHomeFeed() {
        // Marking the first run as done is what sends the splash past onboarding.
        SettingsManager.setFirstTimeApp(false)
        ShadowChoreographer.setPaused(true)
        val splash = Robolectric.buildActivity(OnboardingSplashActivity::class.java).setup().get()
        // The splash has already finished once setup returns, with no frames having run.
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(QuotesHomeActivity::class.java.name, next.component!!.className)
        // The default false means a missing extra fails as well as a false one.
        assertTrue(next.getBooleanExtra("from_splash", false))

        val home = ComposeScreen.launch(QuotesHomeActivity::class.java, next)
        assertFalse(home.isFinishing)
    }
}
