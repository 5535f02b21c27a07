package com.velmerel.view.menu.settings.login

import app.auth.AuthManager
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import com.velmerel.view.menu.MainMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A premium user opens the login from Settings: the login screen offers its sign-in providers; no account is stored yet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class SignInTest {

    @Test
    fun loginOpensFromSettings() {
        SettingsManager.setPremium(true) // paid, set by the test alone: the login row is for premium users
        val app = RuntimeEnvironment.getApplication()
        val menu = ComposeScreen.launch(MainMenuActivity::class.java, ComposeScreen.settingsPage(app))
        ComposeScreen.click(menu, menu.getString(R.string.login))
        val next = shadowOf(menu).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)

        val login = ComposeScreen.launch(LoginActivity::class.java, next)
        assertTrue(ComposeScreen.texts(login).toString(), ComposeScreen.texts(login).any { it.contains("Google", ignoreCase = true) })
        assertFalse(AuthManager.isLoggedIn())
    }
}
