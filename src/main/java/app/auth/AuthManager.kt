package app.auth

import app.auth2.AuthApi
import app.auth2.AuthenticationStorage
import app.error.ResponseErrors
import app.auth4.LoginState
import auth.SupabaseSessionStore
import com.google.firebase.auth.FirebaseAuth
import com.velmerel.managers.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * Entry point for sign-in state, sign-out and account deletion. Account calls go to the server
 * through AuthApi.
 */
object AuthManager {

    // region Private Helpers

    private fun getAuthStorage(): AuthenticationStorage =
        ServiceLocator.getProviders()[AuthenticationStorage::class]?.value as AuthenticationStorage

    private fun getHttpClient(): OkHttpClient =
        ServiceLocator.createAuthHttpClient()

    // endregion

    // region Session Management

    /**
     * Returns true if there is a Firebase user together with a stored session,
     * or if the login status is [LoginState.LOGGED_ACTIVE].
     */
    fun isLoggedIn(): Boolean {
        val firebaseSession = FirebaseAuth.getInstance().currentUser

        // An active stored login status counts on its own, even when there is no Firebase user.
        return (firebaseSession != null && getAuthStorage().getCredentials() != null) ||
            SupabaseSessionStore.getLoginStatus() == LoginState.LOGGED_ACTIVE
    }

    /**
     * Signs the user out of Firebase and asks the server to log out in the background.
     */
    fun signOut() {
        // Checked before the Firebase sign-out call, so the flag is set from the state while the
        // user was still signed in.
        if (isLoggedIn()) {
            SupabaseSessionStore.markEverLoggedIn()
        }
        FirebaseAuth.getInstance().signOut()
        // Fire and forget: signOut returns before the server call ends, and the logout Result is
        // discarded, so server failures never reach the caller.
        GlobalScope.launch {
            requestLogout()
        }
    }

    // endregion

    // region Account Actions (Remote)

    /**
     * Requests a delete-user action on the server.
     * Returns [Result.success] if the server responds with a success code,
     * [Result.failure] with the error otherwise.
     */
    private suspend fun requestDeleteUser(): Result<Unit> = runCatching {
        val response = AuthApi.create().deleteUser()
        // Thrown inside runCatching, so a failed response becomes Result.failure instead of
        // propagating.
        if (!response.isSuccessful) throw ResponseErrors.fromResponse("Error deleting user", response)
    }

    /**
     * Requests a logout action on the server.
     * Returns [Result.success] if the server responds with a success code,
     * [Result.failure] with the error otherwise.
     */
    private suspend fun requestLogout(): Result<Unit> = runCatching {
        val response = AuthApi.create().logout()
        if (!response.isSuccessful) throw ResponseErrors.fromResponse("Logout error", response)
    }

    /**
     * Deletes the user's account on the server, off the calling thread.
     */
    suspend fun deleteAccount(): Result<Unit> = withContext(Dispatchers.Default) {
        requestDeleteUser()
    }

    // endregion

}
