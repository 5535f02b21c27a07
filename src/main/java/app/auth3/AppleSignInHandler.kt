/*
 * Signs the user in with Apple through Supabase OAuth and hands back the session's access token as
 * a cold Flow<String>. login only builds a Login flow. Collecting it starts the OAuth request with
 * a redirect URL from resources and the name and email scopes, then watches Supabase's session
 * status. SessionFlow keeps only Authenticated states, AccessTokenFlow maps them to their access
 * tokens, and the first token is emitted once. Any exception is reported to analytics and then
 * rethrown to the collector.
 */
package app.auth3

import android.content.Context
import androidx.activity.ComponentActivity
import app.auth4.AuthRepository
import app.auth4.LogScope
import app.common.util.logWithTag
import app.resources.ResourceIds
import com.velmerel.managers.AnalyticsManager2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import auth.SignInHandler
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.Apple
import io.github.jan.supabase.auth.status.SessionStatus

class AppleSignInHandler(private val context: Context) : SignInHandler {
    
    /**
     * Nothing runs here; the OAuth request starts each time the returned flow is collected, so
     * collecting it twice starts two sign-ins. The redirect URL comes from the handler's context.
     */
    override suspend fun login(activity: ComponentActivity): Flow<String> {
        return AppleLoginCoroutine.Login(context)
    }
    
    fun isAvailable(): Boolean {
        return true // Apple Sign-In siempre disponible
    }
    
    private class AppleLoginCoroutine {
        class Login(private val context: Context) : Flow<String> {
            override suspend fun collect(collector: FlowCollector<String>) {
                try {
                    logWithTag(LogScope.tag(), "AppleSignInHandler.login() - Starting Apple OAuth flow")
                    val supabase = AuthRepository.getClient()
                    
                    val redirectUrl = context.getString(ResourceIds.appleRedirectUrl)
                    logWithTag(LogScope.tag(), "AppleSignInHandler.login() - redirectUrl: $redirectUrl")

                    // Apple Sign-In con OAuth
                    val oauthFlow: Auth = supabase.auth
                    // Starts the provider sign-in. Its result is not used: the token is read
                    // afterwards from sessionStatus.
                    oauthFlow.signInWith(
                        Apple,
                        redirectUrl,
                        {
                            // Scopes opcionales: email y nombre
                            scopes.add("name")
                            scopes.add("email")
                        }
                    )
                    
                    // Esperar la respuesta de autenticación
                    logWithTag(LogScope.tag(), "AppleSignInHandler.login() - Waiting for authenticated session...")
                    // sessionStatus is a StateFlow and replays its current value. If the session
                    // is already Authenticated at this point, first() returns that session's token
                    // without waiting for a new login.
                    val sessionFlow: StateFlow<SessionStatus> = supabase.auth.sessionStatus
                    
                    val accessTokenFlow = SessionFlow(sessionFlow)
                        .AccessTokenFlow()
                    
                    // first() suspends until a value of type SessionStatus.Authenticated arrives, then stops
                    // collecting the session state, so exactly one token is emitted.
                    val accessToken = accessTokenFlow.first()
                    // Only the first 20 characters are logged; take(20) returns a shorter token
                    // whole.
                    logWithTag(LogScope.tag(), "AppleSignInHandler.login() - accessToken emitted: ${accessToken.take(20)}...")
                    collector.emit(accessToken)

                } catch (e: Exception) {
                    // Also catches failures thrown by the collector's emit, and a
                    // CancellationException, which is an Exception. Each is recorded under the
                    // class name, for example "AppleSignInException (CancellationException)",
                    // before being rethrown.
                    AnalyticsManager2.registerAction(
                        "Apple Sign-In Error",
                        mapOf(
                            "Error" to "AppleSignInException (${e.javaClass.simpleName})",
                            "Message" to e.message,
                        )
                    )
                    throw e
                }
            }
        }
        
        /**
         * Passes on only values of type SessionStatus.Authenticated and drops every other session state.
         */
        private class SessionFlow(private val upstream: Flow<SessionStatus>) : Flow<SessionStatus.Authenticated> {
            /**
             * The upstream StateFlow never completes, so this collect ends only when the
             * downstream stops it, as first() does after one value.
             */
            override suspend fun collect(collector: FlowCollector<SessionStatus.Authenticated>) {
                upstream.collect { value ->
                    if (value is SessionStatus.Authenticated) {
                        collector.emit(value)
                    }
                }
            }
            
            /**
             * Wraps this filtered flow in the nested AccessTokenFlow class of the same name, which
             * is called here as a constructor.
             */
            fun AccessTokenFlow(): Flow<String> {
                return AccessTokenFlow(this)
            }
            
            /**
             * Maps each value to its session's access token.
             */
            private class AccessTokenFlow(private val upstream: Flow<SessionStatus.Authenticated>) : Flow<String> {
                /**
                 * Emits one token for each Authenticated value, in order, without removing
                 * repeats.
                 */
                override suspend fun collect(collector: FlowCollector<String>) {
                    upstream.collect { value ->
                        collector.emit(value.session.accessToken)
                    }
                }
            }
        }
    }
}
