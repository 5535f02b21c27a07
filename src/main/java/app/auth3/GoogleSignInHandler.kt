package app.auth3

import F1.E_2
import F1.G_2
import F1.g_2
import G1.f_2
import R6.b_2
import R6.d_2
import androidx.activity.ComponentActivity
import app.auth4.LogScope
import app.auth4.SupabaseSessionManager
import app.common.util.logWithTag
import app.resources.ResourceIds
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.ServiceLocator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GoogleSignInHandler(
    private val credentialsManager: g_2 = g_2.a.a(ServiceLocator.context)
) : SignInHandler {
    
    override suspend fun login(activity: ComponentActivity): Flow<String> {
        // This flow is cold, so the credential request runs each time the flow is collected.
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
                    // The client ID is read from resources on every login attempt.
                    val googleIdOption = R6.a_2.a_3().c(false)
                        .d(activity.getString(ResourceIds.googleClientId))
                        .b(false)
                        .a()
                    val getCredRequest = G_2.a_2()
                        .a(googleIdOption)
                        .b()
                    
                    // The request goes through the activity passed to login, not the application
                    // context held by the credentials manager.
                    val result = handler.credentialsManager.c(activity, getCredRequest)
                    val credential = result.a()
                    
                    // Only an E_2 credential whose type string matches the Google ID token type is
                    // accepted. Any other credential is reported and then fails the flow with
                    // IllegalStateException.
                    if (credential is E_2 && credential.b() == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL") {
                        val accessToken = b_2.k.a(credential.a()).c()
                        logWithTag(LogScope.tag(), "Login Supabase Google idToken received")
                        
                        // Guardar el idToken de Google
                        SupabaseSessionManager.setLoginGoogleToken(accessToken)
                        
                        // The token is saved before it is emitted, so it stays stored even if the
                        // collector then throws.
                        collector.emit(accessToken)
                    } else {
                        logWithTag(LogScope.tag(), "Unexpected credential type: ${credential.b()}")
                        AnalyticsManager2.registerAction2(
                            "Google Sign-In Error",
                            mapOf(
                                "Error" to "UnexpectedCredentialType",
                                "Message" to credential.b()
                            )
                        )
                        throw IllegalStateException("Unexpected credential type: ${credential.b()}")
                    }
                    
                } catch (e: f_2) {
                    // Each caught failure is logged and reported, then rethrown unchanged to the
                    // collector.
                    logWithTag(LogScope.tag(), "GetCredentialException ${e.message}")
                    AnalyticsManager2.registerAction2(
                        "Google Sign-In Error",
                        mapOf(
                            "Error" to "GetCredentialException (${e.a()})",
                            "Message" to e.message
                        )
                    )
                    throw e
                } catch (e: d_2) {
                    logWithTag(LogScope.tag(), "GoogleIdTokenParsingException ${e.message}")
                    AnalyticsManager2.registerAction2(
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
