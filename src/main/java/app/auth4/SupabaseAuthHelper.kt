package app.auth4

import android.content.Intent
import android.net.Uri
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.Google
import io.github.jan.supabase.auth.providers.builtin.IDToken
import java.util.UUID

/**
 * Signs in to Supabase: with a Google ID token, or with the session an Apple sign-in redirect
 * carries back to the app.
 */
class SupabaseAuthHelper {

    /** Throws when the server refuses the token or hands back no session. */
    suspend fun signInWithGoogleTokens(idToken: String, nonce: String): SupabaseAuthResponse {
        val auth = AuthRepository.getClient().auth
        auth.signInWith(IDToken) {
            this.idToken = idToken
            provider = Google
            this.nonce = nonce
        }
        val session = auth.currentSessionOrNull() ?: throw IllegalStateException("Supabase returned no session")
        val user = session.user ?: auth.retrieveUserForCurrentSession()
        return SupabaseAuthResponse(session.accessToken, session.refreshToken, UUID.fromString(user.id), user.email)
    }

    /**
     * The redirect's fragment holds access_token and refresh_token; false when either is missing.
     * Throws when the server refuses them.
     */
    suspend fun signInWithAppleIntent(intent: Intent): Boolean {
        val fragment = intent.data?.fragment ?: return false
        val params = Uri.parse("?$fragment")
        val accessToken = params.getQueryParameter("access_token") ?: return false
        val refreshToken = params.getQueryParameter("refresh_token") ?: return false
        AuthRepository.getClient().auth.importAuthToken(accessToken, refreshToken, retrieveUser = true)
        return true
    }
}
