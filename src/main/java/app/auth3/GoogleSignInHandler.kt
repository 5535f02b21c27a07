/*
 * Gets a Google ID token from the Android Credential Manager and hands it back as a cold
 * Flow<String>. login returns a Login flow that holds the activity and this handler. Collecting it
 * asks for a Google ID credential using the server client ID from resources, checks the
 * credential's type and stores the token in SupabaseSessionManager. The token is then emitted
 * once. Credential and parsing errors are logged, reported to analytics and rethrown, and a
 * credential of another type fails with IllegalStateException.
 */
package app.auth3

import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import androidx.activity.ComponentActivity
import app.auth4.LogScope
import auth.SignInHandler
import app.auth4.SupabaseSessionManager
import app.common.util.logWithTag
import app.resources.ResourceIds
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.ServiceLocator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The default is evaluated each time the class is built without an argument, so
 * ServiceLocator.context must already be available then.
 */
class GoogleSignInHandler(
    private val credentialsManager: CredentialManager = CredentialManager.create(ServiceLocator.context)
) : SignInHandler {
    
    /**
     * Passes this handler so that Login can reach its credentialsManager; nothing is requested
     * until the flow is collected.
     */
    override suspend fun login(activity: ComponentActivity): Flow<String> {
        return GoogleLoginCoroutine.Login(activity, this@GoogleSignInHandler)
    }
    
    fun isAvailable(): Boolean {
        return true // Google Sign-In siempre disponible
    }
    
    private class GoogleLoginCoroutine {
        class Login(
            private val activity: ComponentActivity,
            private val handler: GoogleSignInHandler
        ) : Flow<String> {
            
            override suspend fun collect(collector: FlowCollector<String>) {
                try {
                    logWithTag(LogScope.tag(), "Login Supabase Google")
                    // Filtering by authorized accounts is off, so every Google account on the
                    // device is offered. Auto-select is off, so the user always picks one.
                    val googleIdOption = GetGoogleIdOption.Builder().setFilterByAuthorizedAccounts(false)
                        .setServerClientId(activity.getString(ResourceIds.googleClientId))
                        .setAutoSelectEnabled(false)
                        .build()
                    val getCredRequest = GetCredentialRequest.Builder()
                        .addCredentialOption(googleIdOption)
                        .build()
                    
                    // Suspends while the system account picker is shown. A cancelled picker or a
                    // device with no account arrives as a GetCredentialException, which is handled
                    // below.
                    val result = handler.credentialsManager.getCredential(activity, getCredRequest)
                    val credential = result.credential
                    
                    // Only a CustomCredential whose type string matches the Google ID token type is
                    // accepted. Any other credential is reported and then fails the flow with
                    // IllegalStateException.
                    if (credential is CustomCredential && credential.type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL") {
                        // createFrom can throw GoogleIdTokenParsingException, which is caught
                        // below; the value kept is the ID token, even though the variable is named
                        // accessToken.
                        val accessToken = GoogleIdTokenCredential.createFrom(credential.data).idToken
                        logWithTag(LogScope.tag(), "Login Supabase Google idToken received")
                        
                        // Guardar el idToken de Google
                        SupabaseSessionManager.setLoginGoogleToken(accessToken)
                        
                        // The token is stored before it is emitted, so it stays saved even if the
                        // collector then throws.
                        collector.emit(accessToken)
                    } else {
                        logWithTag(LogScope.tag(), "Unexpected credential type: ${credential.type}")
                        AnalyticsManager2.registerAction(
                            "Google Sign-In Error",
                            mapOf(
                                "Error" to "UnexpectedCredentialType",
                                "Message" to credential.type
                            )
                        )
                        // Neither catch clause below handles this exception, so it propagates with
                        // only the analytics event recorded just above.
                        throw IllegalStateException("Unexpected credential type: ${credential.type}")
                    }
                    
                } catch (e: GetCredentialException) {
                    // The event's Error field carries the exception's type string, so different
                    // credential failures are told apart in analytics.
                    logWithTag(LogScope.tag(), "GetCredentialException ${e.message}")
                    AnalyticsManager2.registerAction(
                        "Google Sign-In Error",
                        mapOf(
                            "Error" to "GetCredentialException (${e.type})",
                            "Message" to e.message
                        )
                    )
                    throw e
                } catch (e: GoogleIdTokenParsingException) {
                    logWithTag(LogScope.tag(), "GoogleIdTokenParsingException ${e.message}")
                    AnalyticsManager2.registerAction(
                        "Google Sign-In Error",
                        mapOf(
                            "Error" to "GoogleIdTokenParsingException (${e.cause})",
                            "Message" to e.message
                        )
                    )
                    throw e
                }
            }
        }
    }
}
