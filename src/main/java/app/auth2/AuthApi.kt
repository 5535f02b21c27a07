/*
 * Declares two account endpoints, logout and delete user, as Retrofit suspend calls. It also
 * builds a client for them from the shared function URL, HTTP client and Gson.
 */
package app.auth2

import app.network.getFunctionUrl
import app.serialization.getDefaultGson
import com.velmerel.managers.ServiceLocator
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.DELETE
import retrofit2.http.Headers
import retrofit2.http.POST

interface AuthApi {

    /**
     * Returning Response instead of a body means HTTP error codes come back as a value the caller
     * checks with isSuccessful, not as an exception.
     */
    @Headers("MT-CONTEXT: logout")
    @POST("/api/v1/logout")
    suspend fun logout(): Response<ResponseBody>

    @DELETE("/api/v1/user")
    @Headers("MT-CONTEXT: delete-user")
    suspend fun deleteUser(): Response<ResponseBody>

    companion object {

        // Each call builds a new Retrofit instance. Because the endpoint paths start with a slash,
        // they resolve from the host root of the base URL.
        fun create(): AuthApi {

            val retrofit = Retrofit.Builder()
                .baseUrl(getFunctionUrl())
                .client(ServiceLocator.createDefaultHttpClient())
                .addConverterFactory(GsonConverterFactory.create(getDefaultGson()))
                .build()

            return retrofit.create(AuthApi::class.java)
        }
    }
}
