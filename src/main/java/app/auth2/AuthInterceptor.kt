/*
 * Adds a bearer Authorization header to every outgoing request, reading the token from
 * AuthenticationStorage on each call.
 */
package app.auth2

import com.velmerel.managers.ServiceLocator
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * The default storage is fetched once from ServiceLocator at construction. The cast throws if no
 * provider is registered.
 */
class AuthInterceptor(
    private val storage: AuthenticationStorage =
        ServiceLocator.getProviders()[AuthenticationStorage::class]?.value as AuthenticationStorage
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        // Falls back to a default token when none is stored.
        val authToken = storage.getAuthToken()
            ?: "YOUR_API_TOKEN"

        val request: Request = chain
            .request()
            .newBuilder()
            .header("Authorization", "Bearer $authToken")
            .build()

        return chain.proceed(request)
    }
}
