package com.velmerel

import com.velmerel.view.onboarding.OnboardingSplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app starts as the README's start command starts it, on a first run, and shows the onboarding's welcome screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class StartAppTest {

    @Test
    fun firstRunShowsOnboardingWelcome() {
        val activity = startApp()

        assertEquals(OnboardingSplashActivity::class.java, activity.javaClass)
        assertFalse(activity.isFinishing)
        val texts = ComposeScreen.texts(activity)
        assertTrue(texts.toString(), activity.getString(com.velmerel.motivation.R.string.ob_motivation_welcome_cta) in texts)
    }
}
