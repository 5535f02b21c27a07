package com.velmerel.view.menu.settings.login

import android.content.Intent
import app.auth.AuthManager
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import com.velmerel.view.Ui
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.settingsPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** A premium user opens the login from Settings: the login screen offers its sign-in providers; no account is stored yet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class SignInTest {

    @Test
    fun loginOpensFromSettings() {
        SettingsManager.setPremium(true) // paid, set by the test alone: the login row is for premium users
        ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication()
        val menu = Robolectric.buildActivity(MainMenuActivity::class.java, settingsPage(app)).setup().get()
        Ui.settle()
        Ui.click(menu, menu.getString(R.string.login))
        val next = shadowOf(menu).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        Ui.settle()
        assertTrue(Ui.texts(login).toString(), Ui.texts(login).any { it.contains("Google", ignoreCase = true) })
        assertFalse(AuthManager.isLoggedIn())
    }
}
