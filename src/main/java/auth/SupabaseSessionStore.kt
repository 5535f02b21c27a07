package auth

import android.content.SharedPreferences
import android.util.Log

import androidx.core.content.edit

import app.util.AppInstallChecker

import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ServiceLocator

import kotlinx.coroutines.Dispatchers

import app.auth3.AuthProvider
import app.auth4.AuthRepository
import app.auth4.LogScope
import app.auth4.LoginState

import app.client.AuthClient
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.exceptions.RestException

import supabase.entities.UserAppEntity

import app.items.UserAppRepository

import java.util.UUID

import kotlinx.coroutines.withContext

object SupabaseSessionStore {

    private val preferences: SharedPreferences
        get() = AppInstallChecker.getPreferences(ServiceLocator.context)

    fun saveSession(
        supabaseResponse: SupabaseAuthResponse,
        userApp: UserAppEntity,
        provider: AuthProvider
    ) {
        preferences.edit {
            putString("supabase_user_id", supabaseResponse.userId.toString())
            putString("supabase_email", supabaseResponse.email)
            putString("supabase_app_id", provider.name)
            putLong("supabase_user_app_id", userApp.id)
        }
    }

    fun saveGoogleToken(token: String?) {
        preferences.edit {
            // Passing null removes the key, so the getter then returns null.
            putString("login_google_token", token)
        }
    }

    fun getLoginGoogleToken(): String? {
        return preferences.getString("login_google_token", null)
    }

    fun saveAppleGoogleToken(token: String?) {
        preferences.edit {
            putString("apple_google_token", token)
        }
    }

    fun getAppleGoogleToken(): String? {
        return preferences.getString("apple_google_token", null)
    }

    fun hasSession(): Boolean {
        // A stored id without an email, or the reverse, counts as no session.
        return getUserId() != null && getSupabaseEmail() != null
    }

    /** An active login whose stored session is gone is marked inactive. */
    fun deactivateIfSessionMissing() {
        if (getLoginStatus() == LoginState.LOGGED_ACTIVE && !hasSession()) {
            setLoginStatus(LoginState.LOGGED_INACTIVE)
        }
    }

    fun getProvider(): AuthProvider? {
        val providerName = preferences.getString("supabase_app_id", null) ?: return null
        // An unknown stored provider name yields null instead of throwing.
        return runCatching { AuthProvider.valueOf(providerName) }.getOrNull()
    }

    fun getLoginStatus(): LoginState {
        // A missing or unrecognised status reads as NEVER_LOGGED.
        return preferences.getString("supabase_login_Status", null)
            ?.let { status -> runCatching { LoginState.valueOf(status) }.getOrNull() }
            ?: LoginState.NEVER_LOGGED
    }

    fun setLoginStatus(status: LoginState) {
        preferences.edit {
            putString("supabase_login_Status", status.name)
        }
    }

    fun markEverLoggedIn() {
        preferences.edit {
            putBoolean("has_ever_logged_in", true)
        }
    }

    /**
     * Returns true if the user was ever logged in with Supabase, even if the current
     * session has since ended.
     */
    fun wasEverLoggedIn(): Boolean {
        // Any stored status other than NEVER_LOGGED also counts, even if the flag was never set.
        return preferences.getBoolean("has_ever_logged_in", false) ||
            getLoginStatus() != LoginState.NEVER_LOGGED
    }

    /**
     * When the last full Supabase download happened; 0 = never done.
     */
    fun getLastFullDownloadAt(): Long {
        return preferences.getLong("supabase_last_full_download_at", 0L)
    }

    fun setLastFullDownloadAt(timestampMs: Long) {
        preferences.edit {
            putLong("supabase_last_full_download_at", timestampMs)
        }
    }

    /**
     * Marks that the current login attempt is for an existing Supabase account.
     */
    fun setPendingExistingAccountLogin(value: Boolean) {
        preferences.edit {
            putBoolean("pending_existing_account_login", value)
        }
    }

    fun isPendingExistingAccountLogin(): Boolean {
        return preferences.getBoolean("pending_existing_account_login", false)
    }

    fun setUseSupabase(use: Boolean) {
        preferences.edit {
            putBoolean("use_supabase", use)
        }
    }

    fun getUseSupabase(): Boolean {
        return preferences.getBoolean("use_supabase", false)
    }

    fun getUserId(): UUID? {
        // A malformed stored id makes UUID.fromString throw IllegalArgumentException, which also
        // reaches hasSession.
        return preferences.getString("supabase_user_id", null)?.let { UUID.fromString(it) }
    }

    fun getSupabaseEmail(): String? {
        return preferences.getString("supabase_email", null)
    }

    /**
     * -1 marks "not stored", so an id of -1 reads back as null.
     */
    fun getUserAppId(): Long? =
        preferences.getLong("supabase_user_app_id", -1L).takeIf { it != -1L }

    /**
     * Unlike logout, this leaves the login status and the premium flag unchanged.
     */
    suspend fun clearSession() {
        // Drop every stored Supabase value, including the provider tokens.
        preferences.edit {
            remove("supabase_user_id")
            remove("supabase_email")
            remove("supabase_user_app_id")
            remove("supabase_app_id")
            remove("login_google_token")
            remove("apple_google_token")
        }
        // Sign out and clear the client's session; failures are only logged.
        withContext(Dispatchers.IO) {
            try {
                AuthRepository.signOut()
                val client = AuthRepository.getClient()
                client.auth.clearSession()
            } catch (exception: Exception) {
                Log.e(LogScope.tag(), "Supabase clearSession failed after a rejected login", exception)
            }
        }
    }

    /**
     * Clears the stored Supabase session and signs out.
     */
    suspend fun logout() {
        // Remember an active login before the session values are dropped.
        if (getLoginStatus() == LoginState.LOGGED_ACTIVE) markEverLoggedIn()
        setLoginStatus(LoginState.LOGGED_INACTIVE)
        preferences.edit {
            remove("supabase_user_id")
            remove("supabase_email")
            remove("supabase_user_app_id")
            remove("supabase_app_id")
            remove("supabase_last_full_download_at")
        }
        // Clear the local premium flag as well
        SettingsManager.setPremiumSupabase(false)
        // This call is not guarded, so a failure here propagates after the local session values
        // are already removed.
        AuthRepository.signOut()
    }

    /**
     * Deletes the stored user app and then logs out; any failure also logs out and is then thrown.
     * Does nothing when no session is stored.
     */
    suspend fun syncSession() {
        try {
            val userId = getUserId()
            val userAppId = getUserAppId()
            // Both values must be stored; if either is missing, the method returns without logging
            // out.
            if (userId == null || userAppId == null) {
                return
            }

            UserAppRepository().deleteUserApp(userAppId)
            // An exception thrown by this logout is caught below and logout runs a second time.
            logout()
        } catch (e: Exception) {
            logout()
            throw e
        }
    }

    /**
     * Runs [block] with the client. On a request error the session is refreshed once and
     * [block] is run again; if the refresh fails, the original error is thrown.
     */
    suspend fun <T> withSessionRetry(block: suspend (AuthClient) -> T): T {
        val client = AuthRepository.getClient()
        return try {
            block(client)
        } catch (exception: RestException) {
            try {
                client.auth.refreshCurrentSession()
            } catch (refreshError: Exception) {
                // The refresh error is dropped so the caller sees the request error rather than
                // the refresh failure.
                throw exception
            }
            // The retry runs once with the same client; a second failure propagates without
            // another refresh.
            block(client)
        }
    }
}
