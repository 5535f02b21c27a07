/*
 * Declares the Retrofit endpoints for voice requests and Zalrovia voice lookups, and builds the
 * service that calls them. createService pairs a Gson converter with an OkHttp client whose
 * interceptors add a bearer token, JSON content type, device headers, metrics and logging to every
 * request. Path segments select app, language, provider and voice or model.
 */
package voices

import app.api.ApiConfig
import app.serialization.getDefaultGson
import com.velmerel.voices.datasource.VoicesRequestBody
import com.velmerel.voices.datasource.VoicesResponseBody
import com.velmerel.voices.datasource.ZalroviaVoicesRequestBody
import com.velmerel.voices.datasource.ZalroviaVoicesResponseBody
import net.quameren.ApiMetricsInterceptor
import net.quameren.DeviceHeadersInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface VoicesApi {
    /**
     * Returns the raw Retrofit Response rather than throwing on an HTTP error status, so callers
     * must check success themselves.
     */
    @POST("/api/v1/android/{app}/{language}/voices/{voice_provider}/{voice_id}")
    suspend fun fetchVoice(
        @Path("app") app: String,
        @Path("language") language: String,
        @Path("voice_provider") voiceProvider: String,
        @Path("voice_id") voiceId: String,
        @Body body: VoicesRequestBody,
    ): Response<VoicesResponseBody>

    /** The Zalrovia voices that stand for the ElevenLabs voices of the body, for one model. */
    @POST("/api/v1/android/{app}/{language}/voices/{voice_provider}/{model}/zalrovia")
    suspend fun getZalroviaVoices(
        @Path("app") app: String,
        @Path("language") language: String,
        @Path("voice_provider") voiceProvider: String,
        @Path("model") model: String,
        @Body body: ZalroviaVoicesRequestBody,
    ): Response<ZalroviaVoicesResponseBody>

    companion object ApiFactory {

        // Reads ApiConfig.apiToken each time a request is sent, so a changed token applies to
        // later calls; header replaces any value already set.
        private class AuthInterceptor : Interceptor {
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                return chain.proceed(
                    chain.request()
                        .newBuilder()
                        .header("Authorization", "Bearer ${ApiConfig.apiToken}")
                        .header("Content-Type", "application/json")
                        .build()
                )
            }
        }

        // Interceptors run in the order added, so the logging interceptor receives the request
        // after the headers from the earlier ones are set.
        private fun buildClient(): OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor())
            .addInterceptor(DeviceHeadersInterceptor())
            .addInterceptor(ApiMetricsInterceptor())
            .addInterceptor(HttpLoggingInterceptor())
            .build()

        // Each call builds a new client and Retrofit instance, reading ApiConfig.baseUrl at that
        // moment.
        fun createService(): VoicesApi = Retrofit.Builder()
            .baseUrl(ApiConfig.baseUrl)
            .client(buildClient())
            .addConverterFactory(GsonConverterFactory.create(getDefaultGson()))
            .build()
            .create(VoicesApi::class.java)
    }
}
