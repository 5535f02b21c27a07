/*
 * Keeps the Supabase sign-in session in the shared preferences from AppInstallChecker: user id,
 * email, provider, user-app row id, login state, two tokens and an on/off flag. saveSession writes
 * the identity keys in one edit, isLoggedIn reads two of them back, and logout removes them, marks
 * the state inactive and resets AuthRepository. The provider and login-state readers turn a
 * missing or unknown stored name into null or NEVER_LOGGED instead of throwing. expireStaleLogin
 * reconciles the two: an active state whose identity keys are gone drops to inactive.
 */
package app.auth4

import android.content.SharedPreferences
import androidx.core.content.edit
import app.auth3.AuthProvider
import app.client.AuthClient
import app.items.UserAppRepository
import app.util.AppInstallChecker
import auth.SupabaseSessionStore
import com.velmerel.managers.ServiceLocator
import supabase.entities.UserAppEntity
import java.util.UUID

object SupabaseSessionManager {

    /**
     * Resolved on every access rather than cached, so each read and write goes through
     * AppInstallChecker.getPreferences for the current context.
     */
    private val preferences: SharedPreferences
        get() = AppInstallChecker.getPreferences(ServiceLocator.context)

    private const val KEY_USER_ID = "supabase_user_id"
    private const val KEY_EMAIL = "supabase_email"
    private const val KEY_USE_SUPABASE = "use_supabase"
    private const val KEY_LOGIN_STATUS = "supabase_login_Status"
    private const val KEY_APP_ID = "supabase_app_id"
    private const val KEY_USER_APP_ID = "supabase_user_app_id"
    private const val KEY_APPLE_GOOGLE_TOKEN = "apple_google_token"
    private const val KEY_LOGIN_GOOGLE_TOKEN = "login_google_token"

    /**
     * Example: status LOGGED_ACTIVE with the email key removed makes isLoggedIn false, so the
     * status becomes LOGGED_INACTIVE; NEVER_LOGGED and LOGGED_INACTIVE are left as they are.
     */
    fun expireStaleLogin() {
        if (loginStatus == LoginState.LOGGED_ACTIVE && !isLoggedIn()) {
            setLoginStatus(LoginState.LOGGED_INACTIVE)
        }
    }

    /**
     * Token keys and the use_supabase flag survive a logout; only the identity keys are cleared, and
     * the time of the last full download, so the next sign-in downloads its account's rows.
     */
    suspend fun logout() {
        // The state is written in its own edit before the identity keys are removed, so these are
        // two separate commits.
        setLoginStatus(LoginState.LOGGED_INACTIVE)
        preferences.edit {
            remove(KEY_USER_ID)
            remove(KEY_EMAIL)
            remove(KEY_USER_APP_ID)
            remove(KEY_APP_ID)
        }
        SupabaseSessionStore.setLastFullDownloadAt(0L)
        AuthRepository.clearClient()
    }

    /* ===============================
       SUPABASE FUNCTIONALITY
       =============================== */

    // Does nothing without a stored user; otherwise any failure still ends in a logout, and a
    // failed deletion is then thrown to the caller.
    suspend fun syncSupabaseUser() {
        try {
            val userId = supabaseUserId
            val appId = supabaseUserAppId

            // Both ids must be stored; a missing user id also skips the deletion and the logout.
            if (userId == null || appId == null) {
                return
            }

            // The deletion has to come before logout, because logout removes KEY_USER_APP_ID and
            // appId could no longer be read.
            UserAppRepository().deleteUserApp(appId)
        }catch (e : Exception){
            logout()
            throw e
        }

        // If the first logout throws, it is tried once more; an exception from that second call
        // reaches the caller.
        try {
            logout()
        } catch (e: Exception) {
            logout()
        }
    }

    /**
     * Hands the action the client from AuthRepository and returns its result unchanged; exceptions
     * from either call pass straight through.
     */
    suspend fun <T> invokeWithUserApp(
        action: suspend (AuthClient) -> T
    ): T {
        val client = AuthRepository.getClient()
        return action(client)
    }

    /* ===============================
       STATUS
       =============================== */

    val appleGoogleToken: String?
        get() = preferences.getString(KEY_APPLE_GOOGLE_TOKEN, null)

    val supabaseEmail: String?
        get() = preferences.getString(KEY_EMAIL, null)

    val loginGoogleToken: String?
        get() = preferences.getString(KEY_LOGIN_GOOGLE_TOKEN, null)

    /**
     * The provider is stored by enum name in saveSession; a name that matches no AuthProvider
     * constant reads as null.
     */
    val supabaseAppId: AuthProvider?
        get() {
            val rawValue = preferences.getString(KEY_APP_ID, null) ?: return null

            return runCatching {
                AuthProvider.valueOf(rawValue)
            }.getOrNull()
        }

    /**
     * Falls back to NEVER_LOGGED both when nothing is stored and when the stored name matches no
     * LoginState constant.
     */
    val loginStatus: LoginState
        get() {
            val rawValue = preferences.getString(KEY_LOGIN_STATUS, null)
            if (rawValue != null) {
                val state = runCatching {
                    LoginState.valueOf(rawValue)
                }.getOrNull()
                if (state != null) return state
            }
            return LoginState.NEVER_LOGGED
        }


    fun isSupabaseEnabled(): Boolean {
        return preferences.getBoolean(KEY_USE_SUPABASE, false)
    }

    /**
     * -1 marks absence, so a stored id of exactly -1 also reads as null.
     */
    val supabaseUserAppId: Long?
        get() = preferences
            .getLong(KEY_USER_APP_ID, -1L)
            .takeIf { it != -1L }

    val supabaseUserId: UUID?
        get() {
            return preferences
                .getString(KEY_USER_ID, null)
                ?.let(UUID::fromString)
        }

    /* ===============================
       SESSION STATE
       =============================== */

    fun isLoggedIn(): Boolean {
        // Only the user id and email count; the provider and user-app id are not checked.
        return supabaseUserId != null && supabaseEmail != null
    }

    fun saveSession(
        supabaseResponse: SupabaseAuthResponse,
        userApp: UserAppEntity,
        provider: AuthProvider
    ) {
        // All four identity keys go into one edit block and are applied together; the login state
        // is not changed here.
        preferences.edit {
            putString(KEY_USER_ID, supabaseResponse.userId.toString())
            putString(KEY_EMAIL, supabaseResponse.email)
            putString(KEY_APP_ID, provider.name)
            putLong(KEY_USER_APP_ID, userApp.id)
        }
    }


    /**
     * A null token is stored by putString as a removal of the key, so the getter then returns
     * null.
     */
    fun setAppleGoogleToken(token: String?) {
        preferences.edit {
            putString(KEY_APPLE_GOOGLE_TOKEN, token)
        }
    }
    fun setLoginGoogleToken(token: String?) {
        preferences.edit {
            putString(KEY_LOGIN_GOOGLE_TOKEN, token)
        }
    }

    /**
     * Stored as the enum name so the loginStatus getter can parse it back with valueOf.
     */
    fun setLoginStatus(status: LoginState) {
        preferences.edit {
            putString(KEY_LOGIN_STATUS, status.name)
        }
    }

    fun setSupabaseEnabled(enabled: Boolean) {
        preferences.edit {
            putBoolean(KEY_USE_SUPABASE, enabled)
        }
    }
}
