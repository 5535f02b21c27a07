package com.velmerel.view.menu.settings.login

import android.app.Activity
import app.auth.AuthManager
import app.auth3.AuthProvider
import app.auth4.AuthRepository
import app.auth4.LoginState
import app.auth4.SupabaseAuthHelper
import app.auth4.SupabaseSessionManager
import backend.BackendServer
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.motivation.R
import com.velmerel.view.menu.MainMenuActivity
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import supabase.entities.UserAppEntity

/** A user signed in with Google opens the account from Settings and signs out, or deletes the account on the
 *  Supabase stand-in: either way the stored session is gone and the screen closes; a deletion the stand-in can't be
 *  reached for leaves the screen open. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class AccountSupabaseTest {

    private val server = BackendServer(0).start()

    @After
    fun stop() {
        System.clearProperty("app.supabase.url")
        server.stop()
    }

    private fun openAccount(): Activity {
        System.setProperty("app.supabase.url", server.baseUrl())
        // signed in on the stand-in with a Google ID token (its claims read, not checked), the session the sign-in stored
        AuthRepository.clearClient()
        val claims = Base64.getUrlEncoder().withoutPadding().encodeToString("""{"sub":"ana","email":"ana@example.com"}""".toByteArray())
        val session = runBlocking { SupabaseAuthHelper().signInWithGoogleTokens("e30.$claims.sig", "nonce") }
        server.rest("POST", "user_app", "", "", """{"id":7,"user_id":"${session.userId}","app_id":1}""")
        SupabaseSessionManager.saveSession(session, UserAppEntity(id = 7, userId = session.userId, appId = 1), AuthProvider.Google)
        SupabaseSessionManager.setLoginStatus(LoginState.LOGGED_ACTIVE)
        val app = RuntimeEnvironment.getApplication()
        val menu = ComposeScreen.launch(MainMenuActivity::class.java, ComposeScreen.settingsPage(app))
        ComposeScreen.click(menu, menu.getString(R.string.account))
        val account = ComposeScreen.follow(menu, AccountSupabaseActivity::class.java)
        ComposeScreen.settle { ComposeScreen.texts(account).any { "ana@example.com" in it } }
        return account
    }

    private fun assertSignedOut(account: Activity) {
        ComposeScreen.settle { account.isFinishing }
        assertTrue(account.isFinishing)
        assertFalse(SupabaseSessionManager.isLoggedIn())
        assertEquals(LoginState.LOGGED_INACTIVE, SupabaseSessionManager.loginStatus)
        assertFalse(AuthManager.isLoggedIn())
    }

    @Test
    fun signOut() {
        val account = openAccount()
        ComposeScreen.click(account, account.getString(R.string.acc_sign_out))
        ComposeScreen.click(account, account.getString(R.string.sign_out))
        assertSignedOut(account)
    }

    @Test
    fun deleteAccount() {
        val account = openAccount()
        ComposeScreen.click(account, account.getString(R.string.del_delete_account))
        ComposeScreen.click(account, account.getString(R.string.delete_account))
        assertSignedOut(account)
        assertEquals(0, server.rest("GET", "user_app", "&id=eq.7&", "", "").size())
    }

    @Test
    fun deleteAccountOffline() {
        val account = openAccount()
        ComposeScreen.click(account, account.getString(R.string.del_delete_account))
        server.stop()
        ComposeScreen.click(account, account.getString(R.string.delete_account))
        ComposeScreen.settle { !SupabaseSessionManager.isLoggedIn() }
        ComposeScreen.settle()
        // the account is not deleted: the screen does not close as after a deletion
        assertFalse(account.isFinishing)
    }
}
