package com.velmerel.view.menu.settings.login

import android.app.Activity
import app.auth.AuthManager
import app.auth4.SupabaseSessionManager
import app.auth4.UuidHelper
import app.items.UserAppRepository
import backend.BackendServer
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.motivation.R
import com.velmerel.view.menu.MainMenuActivity
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController

/** A premium user signs in with Google from Settings: the login screen takes the device's Google account, the Supabase
 *  stand-in signs it in, the session keeps the account's user_app row, the screen closes, and Settings' account screen
 *  shows that account. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class SignInTest {

    @Test
    fun signInWithGoogleFromSettings() {
        val settings = openSettings()
        val menu = settings.get()
        assertFalse(AuthManager.isLoggedIn())
        signIn(menu)
        assertTrue(SupabaseSessionManager.isLoggedIn())
        // the session keeps the account's user_app row, the one a later sign-in finds, not the id 0 it was sent without
        val userApp = runBlocking { UserAppRepository().findFirstUserApp(SupabaseSessionManager.supabaseUserId!!, UuidHelper.one()) }
        assertEquals(userApp?.id, SupabaseSessionManager.supabaseUserAppId)

        // the login screen closes and the system brings Settings back to the front
        settings.pause().resume()
        ComposeScreen.settle { menu.getString(R.string.account) in ComposeScreen.texts(menu) }
        ComposeScreen.click(menu, menu.getString(R.string.account))
        val account = ComposeScreen.follow(menu, AccountSupabaseActivity::class.java)
        val email = "ana.garcia@example.com" // the device's Google account (stubs: Credential Manager)
        ComposeScreen.settle { ComposeScreen.texts(account).any { email in it } }
        assertTrue(ComposeScreen.texts(account).toString(), ComposeScreen.texts(account).any { email in it })
    }

    companion object {
        val server = BackendServer(0)

        /** Settings, for a premium user: paid, set by the test alone (the login row is for premium users). */
        fun openSettings(): ActivityController<MainMenuActivity> {
            SettingsManager.setPremium(true)
            return Robolectric.buildActivity(MainMenuActivity::class.java, ComposeScreen.settingsPage(RuntimeEnvironment.getApplication())).setup()
        }

        /** Settings' Login row, then the login screen's Google button, until that screen closes. */
        fun signIn(menu: Activity) {
            ComposeScreen.click(menu, menu.getString(R.string.login))
            val login = ComposeScreen.follow(menu, LoginActivity::class.java)
            ComposeScreen.click(login, login.getString(R.string.login_with_google))
            ComposeScreen.settle { login.isFinishing }
            assertTrue(ComposeScreen.texts(login).toString(), login.isFinishing)
        }

        /** Before the app starts: RevenueCat takes its server's address as it is configured at start. */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            server.start()
            System.setProperty("app.revenuecat.url", server.baseUrl())
            System.setProperty("app.supabase.url", server.baseUrl())
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            System.clearProperty("app.revenuecat.url")
            System.clearProperty("app.supabase.url")
            server.stop()
        }
    }
}
