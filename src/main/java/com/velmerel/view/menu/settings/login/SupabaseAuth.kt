package com.velmerel.view.menu.settings.login

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import account.withAuthFailureHandling
import app.auth3.AppleSignInHandler
import app.auth3.AuthProvider
import app.auth3.GoogleSignInHandler
import app.auth4.SupabaseAuthHelper
import app.base.RoomProvider
import app.items.ItemRepository
import app.items.RemoteListLoader
import app.items.UserAppRepository
import auth.AuthRepository
import auth.SignInHandler
import auth.SupabaseAuthResponse
import io.github.jan.supabase.auth.auth
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first

/**
 * The login screen's Supabase sign-in. Each call gives an [AuthCall]; its work starts in the
 * activity's scope once the current main-thread work (the callbacks being set) is done.
 */
object SupabaseAuth {

    /** Signs in with [provider]'s own sign-in and sets up the Supabase user. */
    fun launchActivity(activity: ComponentActivity, provider: AuthProvider): AuthCall = AuthCall(activity) {
        val handler: SignInHandler = when (provider) {
            AuthProvider.Google -> GoogleSignInHandler()
            AuthProvider.Apple -> AppleSignInHandler(activity)
        }
        handler.login(activity).withAuthFailureHandling().first().getOrThrow()
    }

    /**
     * Takes the session that the sign-in redirect [intent] of [provider] brings back to the app
     * [bundleId], and stores the user of it; with [requiresExistingAccount], a user with no account
     * for this app fails with auth.AuthException.
     */
    fun launchIntent(
        activity: ComponentActivity,
        intent: Intent,
        bundleId: String,
        provider: AuthProvider,
        requiresExistingAccount: Boolean,
    ): AuthCall = AuthCall(activity) {
        check(SupabaseAuthHelper().signInWithAppleIntent(intent)) { "The redirect to $bundleId carries no session" }
        val auth = app.auth4.AuthRepository.getClient().auth
        val session = auth.currentSessionOrNull() ?: throw IllegalStateException("Supabase returned no session")
        val user = session.user ?: auth.retrieveUserForCurrentSession()
        val response = SupabaseAuthResponse(session.accessToken, session.refreshToken, UUID.fromString(user.id), user.email)
        AuthRepository(
            appDao = RoomProvider.supabaseDatabase.getProfileDao(),
            userGlobalDao = RoomProvider.supabaseDatabase.getCommentDao(),
            userAppDao = RoomProvider.supabaseDatabase.getEntryDao(),
            appRepository = RemoteListLoader(),
            userGlobalRepository = ItemRepository(),
            userAppRepository = UserAppRepository(),
        ).handleAuthResponse(response, provider, requiresExistingAccount)
    }
}

/**
 * One sign-in under way. [onLoadingChange] hears true when it starts and false when it ends; then
 * [onSuccess] or [onFailure] runs. [await] gives its result.
 */
class AuthCall(activity: ComponentActivity, private val work: suspend () -> Unit) {
    private var loadingChange: (Boolean) -> Unit = {}
    private var success: suspend () -> Unit = {}
    private var failure: (Throwable) -> Unit = {}

    // Dispatchers.Main (not the scope's immediate one) always posts, so the work starts after the
    // caller has set its callbacks.
    private val result = activity.lifecycleScope.async(Dispatchers.Main) {
        loadingChange(true)
        val outcome = runCatching { work() }
        loadingChange(false)
        outcome.onSuccess { success() }.onFailure { failure(it) }
    }

    fun onLoadingChange(block: (Boolean) -> Unit) = apply { loadingChange = block }

    fun onSuccess(block: suspend () -> Unit) = apply { success = block }

    fun onFailure(block: (Throwable) -> Unit) = apply { failure = block }

    suspend fun await(): Result<Unit> = result.await()
}
