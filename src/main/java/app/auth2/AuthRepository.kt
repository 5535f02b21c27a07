/*
 * Coordinates account session actions: signing out locally and on the server, deleting the
 * account, and reporting whether any login is active. Server calls are wrapped in Result, and
 * their failures are logged rather than thrown. Local Firebase sign-out happens at once, while the
 * server logout and storage wipe run later on GlobalScope.
 */
package app.auth2

import app.auth4.LoginState
import app.auth4.SupabaseSessionManager
import app.common.util.logFailure
import app.error.ResponseErrors.fromResponse
import app.network.ApiRoute
import app.network.buildUrl
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.velmerel.managers.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Response

object AuthRepository {

    /**
     * Looked up from ServiceLocator on every access. The cast throws if no AuthenticationStorage
     * provider is registered.
     */
    private val storage: AuthenticationStorage
        get() = ServiceLocator.getProviders()[AuthenticationStorage::class]?.value as AuthenticationStorage

    private val httpClient: OkHttpClient get() = ServiceLocator.createAuthHttpClient()

    /**
     * runCatching turns both transport exceptions and non-2xx responses, via the error from
     * fromResponse, into a failed Result.
     */
    private suspend fun deleteAccount(): Result<Unit> = runCatching {

        val response: Response<ResponseBody> = AuthApi.create().deleteUser()

        if (!response.isSuccessful) {
            throw fromResponse("Error deleting user", response)
        }
    }

    private suspend fun logoutServer(): Result<Unit> = runCatching {

        val response: Response<ResponseBody> = AuthApi.create().logout()

        if (!response.isSuccessful) {
            throw fromResponse("Logout error", response)
        }
    }

    // Deletes the user on the server, then signs out locally on success.
    suspend fun refreshSession(): Result<Unit> = withContext(Dispatchers.IO) {

        val request: Request = Request.Builder()
            .delete()
            .url(ApiRoute.UsersRoute.buildUrl())
            .build()

        // The DELETE to the users route runs synchronously with Firebase Performance tracing. The
        // response is closed right away because only its status code is read afterwards.
        runCatching<Unit> {

            val response: okhttp3.Response = FirebasePerfOkHttpClient.execute(
                httpClient.newCall(request)
            )
            response.close()

            if (!response.isSuccessful) {
                throw Exception("Error deleting user")
            }

            // deleteAccount is launched without being awaited, so its Result is dropped and the
            // signOut below runs whatever its outcome.
            GlobalScope.launch {
                deleteAccount()
            }
        }
            .logFailure()
            .apply {

                if (isSuccess) {
                    signOut()
                }
            }
    }

    /**
     * True when Firebase has a current user and both stored tokens exist, or, on its own, when the
     * Supabase session is LOGGED_ACTIVE.
     */
    fun isLoggedIn(): Boolean {

        val firebaseUser: Boolean =
            FirebaseAuth.getInstance().currentUser != null
                && storage.getCredentials() != null

        return firebaseUser
            || SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE
    }

    fun signOut() {

        FirebaseAuth.getInstance().signOut()

        // storage.clear runs only after logoutServer finishes, whether it succeeded or failed,
        // because failures are caught in Result and only logged.
        GlobalScope.launch {

            logoutServer().logFailure()

            storage.clear()
        }
    }
}
