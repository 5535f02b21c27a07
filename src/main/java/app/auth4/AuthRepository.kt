package app.auth4

import app.api.ApiConfig
import app.client.AuthClient
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.postgrest.Postgrest

/**
 * Holds the one Supabase client, made on first use against the project in the settings.
 */
object AuthRepository {
    private var client: AuthClient? = null

    fun getClient(): AuthClient = client ?: createSupabaseClient(ApiConfig.supabaseUrl, ApiConfig.supabaseKey) {
        install(Auth)
        install(Postgrest)
    }.also { client = it }

    /** The next getClient makes a new client, with no session. */
    fun clearClient() {
        client = null
    }

    /** Puts a session the server handed out into the client. */
    suspend fun signInWithIdToken(accessToken: String, refreshToken: String) {
        getClient().auth.importAuthToken(accessToken, refreshToken)
    }

    /** Waits until a stored session is loaded, then tells whether there is one. */
    suspend fun hasActiveSession(): Boolean {
        val auth = getClient().auth
        auth.awaitInitialization()
        return auth.currentSessionOrNull() != null
    }

    /** Ends the client's session on the server and drops it from the client. */
    suspend fun signOut() {
        getClient().auth.signOut()
    }
}
