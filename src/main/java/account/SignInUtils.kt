/*
 * Turns each emitted string into a Supabase sign-in and maps the outcome to a Result.
 * setupSupabaseUser exchanges the stored Google ID token for a session, signs the repository in,
 * saves the session through Room DAOs and then clears both stored tokens. Any exception is
 * recorded and rethrown, so withAuthFailureHandling can log it, send an analytics event naming the
 * provider and emit a failure.
 */
package account

import app.auth3.AuthProvider
import app.base.RoomProvider
import app.auth4.AuthRepository
import app.auth4.AuthSessionSaver
import app.auth4.LogScope
import app.auth4.SupabaseAuthHelper
import app.auth4.SupabaseSessionManager
import app.common.util.logWithTag
import app.common.util.recordException
import app.items.ItemRepository
import app.items.RemoteListLoader
import app.items.UserAppRepository
import com.velmerel.managers.AnalyticsManager2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * Google is checked first, so when both tokens are set the result is "google".
 */
private fun getProviderName() = when {
    SupabaseSessionManager.loginGoogleToken != null -> "google"
    SupabaseSessionManager.appleGoogleToken != null -> "apple"
    else -> "unknown"
}

/**
 * Any value other than "apple", including "unknown", gets the Google event name.
 */
private fun getSignInErrorMessage(provider: String) = when (provider) {
    "apple" -> "Apple Sign-In Error"
    else -> "Google Sign-In Error"
}

/**
 * Sets up the Supabase user for each received value and reports any failure
 * as a failed [Result] after logging it.
 */
fun Flow<String>.withAuthFailureHandling(): Flow<Result<Unit>> =
    this
        .map { setupSupabaseUser() }
        .map { Result.success(Unit) }
        .catch { error ->
            logWithTag(LogScope.tag(), "Continue Authentication failure -> ${error.message}")
            // The tokens are still set here, because a failing setupSupabaseUser throws before it
            // clears them.
            val provider = getProviderName()
            val eventName = getSignInErrorMessage(provider)
            AnalyticsManager2.registerAction(eventName, mapOf(
                "Error" to "ContinueAuthFailure (${error::class.java.simpleName})",
                "Message" to error.message,
                "Provider" to provider
            ))
            // catch handles only upstream errors and ends the flow after emitting this failure, so
            // later strings are not processed.
            emit(Result.failure(error))
        }


/**
 * Signs in to Supabase with the stored Google ID token, saves the session
 * and clears the stored sign-in tokens.
 */
suspend fun setupSupabaseUser() {
    try {
        val authHelper = SupabaseAuthHelper()

        // Only a Google token leads to a sign-in; an Apple token alone goes straight to clearing
        // the tokens, and still counts as success.
        if (SupabaseSessionManager.loginGoogleToken != null) {
            val idToken = SupabaseSessionManager.loginGoogleToken
                ?: throw Exception("Google ID token not found")
            val authResponse = authHelper.signInWithGoogleTokens(idToken, nonce = "")
            val authSessionSaver = AuthSessionSaver(
                appDao = RoomProvider.supabaseDatabase.getProfileDao(),
                userGlobalDao = RoomProvider.supabaseDatabase.getCommentDao(),
                userAppDao = RoomProvider.supabaseDatabase.getEntryDao(),
                appRepository = RemoteListLoader(),
                userGlobalRepository = ItemRepository(),
                userAppRepository = UserAppRepository(),
            )

            AuthRepository.signInWithIdToken(
                accessToken = authResponse.accessToken,
                refreshToken = authResponse.refreshToken
            )
            authSessionSaver.saveAuthSession(authResponse, AuthProvider.Google)
        }
        SupabaseSessionManager.setLoginGoogleToken(null)
        SupabaseSessionManager.setAppleGoogleToken(null)

    } catch (ex: Exception) {
        // Rethrown after recording, so the flow's catch still sees the failure.
        ex.recordException(mapOf("context" to "setupSupabaseUser"))
        throw ex
    }
}
