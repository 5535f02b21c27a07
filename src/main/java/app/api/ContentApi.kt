/*
 * Declares the Retrofit endpoints of the content backend and builds the client that calls them.
 * Most paths are scoped by an app id and a language. The companion object's create() builds an
 * OkHttpClient whose interceptors run in the order they are added. ApiTokenInterceptor runs first,
 * adding the api-token header and sending onboarding-screen requests to their own host when that
 * flag is on.
 */
package app.api

import app.premium.whitelist.PremiumWhitelistResponse
import app.serialization.getDefaultGson
import com.velmerel.content.sort.CategoriesRequestBody
import com.velmerel.content.sort.ContentSortIndex
import com.velmerel.content.sources.QuotesRequestBody
import com.velmerel.content.sources.QuotesResponseBody
import com.velmerel.content.sources.RecommendationsRequestBody
import com.velmerel.interruptions.model.InterruptionsJson
import com.velmerel.managers.EnvironmentFlags
import com.velmerel.managers.StagingFlag
import com.velmerel.managers.chat.ChatChatRequest
import com.velmerel.managers.chat.ChatChatResponse
import com.velmerel.managers.chat.ChatGenerateRequest
import com.velmerel.managers.chat.ChatGenerateResponse
import com.velmerel.managers.chat.ChatIntroResponse
import com.velmerel.managers.chat.ChatSuggestionsResponse
import com.velmerel.model.InAppUpdateJson
import com.velmerel.model.OnboardingJsonResponse
import com.velmerel.popups.PopupsRequestBody
import com.velmerel.themes.ThemeDetailResponseBody
import com.velmerel.themes.ThemesPreviewRequestBody
import com.velmerel.view.refund.RefundRequestBody
import net.quameren.ApiMetricsInterceptor
import net.quameren.DeviceHeadersInterceptor
import net.quameren.ABTestHeadersInterceptor
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import com.velmerel.managers.assistant.ReframingThoughtsContext
import com.velmerel.managers.assistant.ReframingThoughtsResponse

/**
 * Methods that return a bare body type make Retrofit throw HttpException on a non-2xx status.
 * Methods that return Response<T> hand the status and error body to the caller instead.
 */
interface ContentApi {
    /**
     * Callers must check isSuccessful, since a null body can mean an error response.
     */
    @GET("/v3/android/{app}/{language}/config/app_interruptions")
    suspend fun getInterruptions(@Path("app") appId: String, @Path("language") lang: String): Response<InterruptionsJson>

    /**
     * The first argument fills {app} and the second fills {language}, as in every two-segment
     * endpoint here.
     */
    @POST("/v3/android/{app}/{language}/content/categories")
    suspend fun postCategories(@Path("app") type: String, @Path("language") lang: String, @Body requestBody: CategoriesRequestBody): Response<ContentSortIndex>

    /**
     * The arguments named lang and langVer fill {app} and {language}, in that order.
     */
    @POST("/v3/android/{app}/{language}/content/wallpapers")
    suspend fun postWallpaperPreviews(@Path("app") lang: String, @Path("language") langVer: String, @Body body: ThemesPreviewRequestBody): Response<ResponseBody>

    /**
     * label is sent as the trigger query parameter and query as option_id; Retrofit URL-encodes
     * both.
     */
    @GET("/v3/android/{app}/{language}/config/bible_chat/suggestions")
    suspend fun getBibleChatSuggestions(@Path("app") app: String,
                                        @Path("language") language: String,
                                        @Query("trigger") label: String,
                                        @Query("option_id") query: String): ChatSuggestionsResponse

    @GET("/v3/android/{app}/{language}/config/bible_chat/intro")
    suspend fun getBibleChatIntro(@Path("app") app: String, @Path("language") language: String): ChatIntroResponse

    /**
     * Posts the same request body type as postWallpaperPreviews, to the themes path.
     */
    @POST("/v3/android/{app}/{language}/content/themes")
    suspend fun postThemePreviews(@Path("app") lang: String, @Path("language") langVer: String, @Body body: ThemesPreviewRequestBody): Response<ResponseBody>

    /**
     * The raw ResponseBody is returned unparsed, so callers read or close it themselves.
     */
    @POST("/v3/android/{app}/{language}/tools/refund")
    suspend fun requestRefund(@Path("app") appId: String, @Path("language") lang: String, @Body body: RefundRequestBody): Response<ResponseBody>

    /**
     * Uses the v2 path prefix, like the other quote endpoints and postPopups.
     */
    @POST("/v2/android/{app}/{language}/content/quotes")
    suspend fun postQuotes(@Path("app") appId: String, @Path("language") language: String, @Body body: QuotesRequestBody): QuotesResponseBody

    /**
     * Retrofit URL-encodes type, so a "/" in it cannot add a path segment.
     */
    @POST("/v3/android/{app}/{language}/config/bible_chat/generate/{response_type}")
    suspend fun generateBibleChat(
        @Path("app") app: String,
        @Path("language") language: String,
        @Path("response_type") type: String,
        @Body request: ChatGenerateRequest
    ): ChatGenerateResponse

    @POST("/v2/android/{app}/{language}/content/quotes/onboarding")
    suspend fun postOnboardingQuotes(@Path("app") appId: String,
                                     @Path("language") language: String,
                                     @Body body: RecommendationsRequestBody): QuotesResponseBody

    /**
     * Has no language segment, and the user id travels in the query string.
     */
    @GET("/v3/android/{app}/user/premium_access_whitelist")
    suspend fun getPremiumAccessWhitelist(
        @Path("app") appName: String,
        @Query("user_id") userId: String
    ): PremiumWhitelistResponse

    @POST("/v2/android/{app}/{language}/content/quotes/recommendations")
    suspend fun postRecommendedQuotes(@Path("app") appId: String,
                                      @Path("language") language: String,
                                      @Body body: RecommendationsRequestBody): QuotesResponseBody

    /**
     * A null version leaves file_version out of the query. ApiTokenInterceptor matches this
     * path to reroute it.
     */
    @GET("/v3/android/{app}/{language}/config/onboarding_screens")
    suspend fun getOnboardingScreens(@Path("app") resource: String,
                                     @Path("language") languageIso2: String,
                                     @Query("file_version") version: Int?): Response<OnboardingJsonResponse>

    /**
     * themeId is URL-encoded into a single path segment.
     */
    @GET("/v3/android/{app}/{language}/content/themes/{themeId}")
    suspend fun getThemeDetail(@Path("app") lang: String,
                               @Path("language") langVer: String,
                               @Path("themeId") themeId: String): ThemeDetailResponseBody

    @POST("/v3/android/{app}/{language}/config/bible_chat/chat")
    suspend fun postBibleChat(@Path("app") app: String,
                              @Path("language") language: String,
                              @Body request: ChatChatRequest): ChatChatResponse

    @POST("/v3/android/{app}/{language}/config/reframe_thoughts")
    suspend fun postReframeThoughts(@Path("app") app: String,
                                    @Path("language") language: String,
                                    @Body request: ReframingThoughtsContext): ReframingThoughtsResponse

    @GET("/v3/android/{app}/{language}/config/version_policy")
    suspend fun getVersionPolicy(@Path("app") appId: String, @Path("language") lang: String): Response<InAppUpdateJson>

    /**
     * With Response<Any>, Gson parses the body into generic maps and lists rather than a typed
     * model.
     */
    @POST("/v2/android/{app}/{language}/tools/popups")
    suspend fun postPopups(@Path("app") appId: String, @Path("language") lang: String, @Body body: PopupsRequestBody): Response<Any>

    /**
     * Callers get an instance through ContentApi.create().
     */
    companion object Provider {
        class ApiTokenInterceptor : Interceptor {
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                // Onboarding screens go to their own host with their own token while the onboarding flag is enabled
                val originalRequest = chain.request()
                // Both conditions must hold, so onboarding requests fall back to the general host
                // and token when the flag is off. The path check is a substring match, so any path
                // containing that segment is rerouted.
                val newRequest = if (originalRequest.url.encodedPath.contains("/config/onboarding_screens") && EnvironmentFlags.isEnabled(StagingFlag.Onboarding)) {
                    // Only the scheme, host and port are taken from onboardingUrl. The request
                    // keeps its own path and query, so any path in onboardingUrl is ignored. For
                    // example, base/v3/android/x/en/config/onboarding_screens?file_version=3 keeps
                    // that path and query on the onboarding host.
                    val newUrl = ApiConfig.onboardingUrl.toHttpUrl()
                    // header() replaces any api-token already on the request rather than adding a
                    // second one.
                    originalRequest.newBuilder()
                        .url(originalRequest.url.newBuilder()
                            .scheme(newUrl.scheme)
                            .host(newUrl.host)
                            .port(newUrl.port)
                            .build())
                        .header("api-token", ApiConfig.onboardingToken)
                        .build()
                }
                else {
                    // Every request that is not rerouted carries the general API token.
                    originalRequest.newBuilder()
                        .header("api-token", ApiConfig.apiToken)
                        .build()
                }
                // Passes the rewritten request to the next interceptor, so later interceptors see
                // the new host and header.
                return chain.proceed(newRequest)
            }
        }

        // Each interceptor receives the request as changed by the ones before it. The logging
        // interceptor is added last, so it sees the final headers. A new client is built on every
        // create() call.
        private fun createClient(): OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(ApiTokenInterceptor())
            .addInterceptor(DeviceHeadersInterceptor())
            .addInterceptor(ApiMetricsInterceptor())
            .addInterceptor(ABTestHeadersInterceptor())
            .addInterceptor(HttpLoggingInterceptor())
            .build()

        // Because the endpoint paths begin with "/", Retrofit resolves them against the host root,
        // dropping any path in baseUrl. Retrofit requires baseUrl to end in "/".
        fun create(): ContentApi = Retrofit.Builder()
            .baseUrl(ApiConfig.baseUrl)
            .client(createClient())
            .addConverterFactory(GsonConverterFactory.create(getDefaultGson()))
            .build()
            .create(ContentApi::class.java)
    }
}
