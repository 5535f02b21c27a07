// Stand-in for Credential Manager (shadows the CredentialManager of androidx.credentials 1.3.0): this host has no
// credential provider, and a request to the platform's service is never answered. A request for a Google ID token
// (googleid's GetGoogleIdOption) is answered as Google's provider answers when the user picks the device's Google
// account: a GoogleIdTokenCredential whose ID token (a JWT, unsigned here) names that account and is issued to the
// request's server client id; the backend stand-in's Supabase auth signs that account in. Other requests find none.
package androidx.credentials

import android.content.Context
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.Base64

interface CredentialManager {
    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse

    companion object {
        /** The device's Google account: its id (sub), e-mail and name. */
        const val ACCOUNT_ID = "104857600000000000001"
        const val ACCOUNT_EMAIL = "ana.garcia@example.com"
        const val ACCOUNT_NAME = "Ana Garcia"

        @JvmStatic
        fun create(context: Context): CredentialManager = object : CredentialManager {
            override suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
                val option = request.credentialOptions.filterIsInstance<GetGoogleIdOption>().firstOrNull()
                    ?: throw NoCredentialException()
                val claims = """{"iss":"https://accounts.google.com","aud":"${option.serverClientId}","sub":"$ACCOUNT_ID",""" +
                    """"email":"$ACCOUNT_EMAIL","email_verified":true,"name":"$ACCOUNT_NAME"}"""
                val token = listOf("""{"alg":"none","typ":"JWT"}""", claims)
                    .joinToString(".", postfix = ".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }
                return GetCredentialResponse(
                    GoogleIdTokenCredential.Builder().setId(ACCOUNT_EMAIL).setIdToken(token).setDisplayName(ACCOUNT_NAME).build()
                )
            }
        }
    }
}
