package app.auth2

import app.api.ApiConfig
import app.network.ApiRoute
import app.network.buildUrl
import app.serialization.JsonConfig
import com.velmerel.endpoints.JwtCredentials
import com.velmerel.managers.ServiceLocator
import net.quameren.logResponse
import net.quameren.toJsonRequestBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Adds a bearer access token to requests for the listed routes and, on a 401, refreshes the token
 * pair and replays the request once.
 */
class AuthorizationInterceptor(
    private val authorizationStorage: AuthenticationStorage =
        ServiceLocator.getProviders()[AuthenticationStorage::class]?.value as AuthenticationStorage,
    private val host: String = ApiConfig.restUrl,
) : Interceptor {

    private val logTag = "AuthorizationInterceptor"

    /**
     * Refreshes the current access/refresh pair.
     * If fails to acquire a new pair, signs out the user.
     */
    private fun Interceptor.Chain.refreshCredentials(current: JwtCredentials): JwtCredentials {
        // Repeat up to 3 times if fails
        repeat(3) {
            val request = Request.Builder()
                .post(current.toJsonRequestBody())
                .url(ApiRoute.RefreshTokenRoute.buildUrl(host))
                .build()
            // proceed passes the request only to later interceptors, so this refresh call does not
            // pass through this interceptor again.
            val refreshedCredentials = proceed(request)
                .use { response ->
                    response.logResponse(logTag)
                    // A non-2xx status or a missing body counts as a failed attempt, and the loop
                    // tries again.
                    if (response.isSuccessful) {
                        response.body?.string()?.let { JsonConfig.titleGson.fromJson(it, JwtCredentials::class.java) }
                    } else null
                }
            if (refreshedCredentials != null) {
                return refreshedCredentials
            }
        }

        // If couldn't acquire a new refresh/access pair then user is signed out
        AuthRepository.signOut()
        // Exception to indicate caller that credentials could not be refreshed
        throw RefreshFailedException()
    }

    private fun shouldAuthorize(request: Request): Boolean =
        listOf<ApiRoute>(
            ApiRoute.UsersRoute,
            ApiRoute.RefreshTokenRoute,
            ApiRoute.BackupRoute).any {
            // HttpUrl equality is exact, so a query string or extra path segment on these routes
            // skips authorization.
            it.buildUrl(host).toHttpUrl() == request.url
        }

    private fun Request.withAuthorization(
        credentials: JwtCredentials,
        refreshToken: Boolean = false,
    ): Request {
        return newBuilder()
            .removeHeader("Authorization")
            .addHeader("Authorization", "Bearer ${if (refreshToken) credentials.refreshToken else credentials.accessToken}")
            .build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val credentials = authorizationStorage.getCredentials()
        // If the url needs no authorization or user isn't signed in then keep the original request as it is
        if (!shouldAuthorize(originalRequest) || credentials == null) {
            // Requests sent while signed out carry no token.
            return chain.proceed(originalRequest)
        }
        val requestWithAuth = originalRequest.withAuthorization(credentials)
        val response = chain.proceed(requestWithAuth)
        response.logResponse(logTag)
        // If have response code 401 then refresh and replay request
        return if (response.code == 401) {
            // The 401 response is closed before the replay so its connection can be released.
            response.close()
            // Throws after three failed attempts, after signing out, so the replay below is never
            // reached.
            val refreshedCredentials = chain.refreshCredentials(credentials)
            // Saved before the replay so later requests use the new pair even if the replay fails.
            authorizationStorage.saveCredentials(refreshedCredentials)
            // withAuthorization removes the old header first, so the replay carries one bearer,
            // not two.
            val requestWithUpdatedAuth = requestWithAuth.withAuthorization(refreshedCredentials)
            // Finally proceed with updated credentials
            chain.proceed(requestWithUpdatedAuth)
        } else {
            response
        }
    }

    companion object
}
