/*
 * Declares the app's content and config endpoints as a Retrofit interface and builds its
 * implementation through the companion factory. Each request passes through the interceptor chain
 * on one OkHttp client, and Gson from JsonUtils decodes the reply. Methods returning a plain body
 * throw Retrofit's HttpException on a non-2xx status. Methods wrapped in Response hand back any
 * status for the caller to check with isSuccessful. All methods are suspend functions, so they
 * must be called from a coroutine or another suspend function.
 */
package app.quotes

import com.google.gson.JsonObject
import com.velmerel.content.sort.CategoriesRequestBody
import com.velmerel.content.sort.ContentSortIndex
import com.velmerel.content.sources.QuotesRequestBody
import com.velmerel.content.sources.QuotesResponseBody
import com.velmerel.interruptions.model.InterruptionsJson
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
import app.premium.whitelist.PremiumWhitelistResponse
import com.velmerel.view.refund.RefundRequestBody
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
import app.api.ApiConfig
import app.api.ContentApi.Provider.ApiTokenInterceptor
import net.quameren.ApiMetricsInterceptor
import net.quameren.DeviceHeadersInterceptor
import net.quameren.ABTestHeadersInterceptor
import app.json.JsonUtils

interface ContentApi {
    companion object ApiFactory {
        /**
         * Application interceptors run in the order they are added, so the logging interceptor,
         * added last, sees the request as the four before it have changed it.
         */
        private fun createHttpClient() = OkHttpClient.Builder()
            .addInterceptor(ApiTokenInterceptor())
            .addInterceptor(DeviceHeadersInterceptor())
            .addInterceptor(ApiMetricsInterceptor())
            .addInterceptor(ABTestHeadersInterceptor())
            .addInterceptor(HttpLoggingInterceptor())
            .build()

        /**
         * Every call builds a new Retrofit and a new OkHttpClient, so callers that keep the
         * returned instance share one connection pool, while repeated calls each get their own.
         */
        fun getInstance(): ContentApi {
            return Retrofit.Builder()
                .baseUrl(ApiConfig.baseUrl)
                .client(createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.getDefaultGson()))
                .build().create(ContentApi::class.java)
        }
    }

    @GET("/v3/android/{app}/{language}/content/themes/{themeId}")
    suspend fun getThemeDetail(
        @Path("app") app: String,
        @Path("language") language: String,
        @Path("themeId") themeId: String
    ): ThemeDetailResponseBody

    /**
     * A null fileVersion leaves the file_version parameter out of the query altogether.
     */
    @GET("/v3/android/{app}/{language}/config/onboarding_screens")
    suspend fun getOnboardingScreens(
        @Path("app") app: String,
        @Path("language") language: String,
        @Query("file_version") fileVersion: Int?
    ): Response<OnboardingJsonResponse>

    @GET("/v3/android/{app}/{language}/config/version_policy")
    suspend fun getInAppUpdatePolicy(
        @Path("app") app: String,
        @Path("language") language: String
    ): Response<InAppUpdateJson>

    @GET("/v3/android/{app}/{language}/config/bible_chat/intro")
    suspend fun getBibleChatIntro(
        @Path("app") app: String,
        @Path("language") language: String
    ): ChatIntroResponse

    /**
     * dataset fills the {app} segment and source fills {language}; the annotations, not the
     * parameter names, decide the binding.
     */
    @POST("/v3/android/{app}/{language}/tools/refund")
    suspend fun postRefund(
        @Path("app") dataset: String,
        @Path("language") source: String,
        @Body body: RefundRequestBody
    ): Response<ResponseBody>

    @GET("/v3/android/{app}/{language}/config/app_interruptions")
    suspend fun getAppInterruptions(
        @Path("app") app: String,
        @Path("language") language: String
    ): Response<InterruptionsJson>

    /**
     * The API version is fixed in each path, v2 here and v3 for most others, so moving one
     * endpoint means editing only its annotation.
     */
    @POST("/v2/android/{app}/{language}/content/quotes")
    suspend fun postQuotes(
        @Path("app") app: String,
        @Path("language") language: String,
        @Body body: QuotesRequestBody
    ): QuotesResponseBody

    @GET("/v3/android/{app}/{language}/config/bible_chat/suggestions")
    suspend fun getBibleChatSuggestions(
        @Path("app") app: String,
        @Path("language") language: String,
        @Query("trigger") trigger: String,
        @Query("option_id") optionId: String
    ): ChatSuggestionsResponse

    /**
     * Unlike the other endpoints, this path has no language segment, and userId travels as the
     * user_id query parameter.
     */
    @GET("/v3/android/{app}/user/premium_access_whitelist")
    suspend fun getPremiumWhitelist(
        @Path("app") app: String,
        @Query("user_id") userId: String
    ): PremiumWhitelistResponse

    @POST("/v3/android/{app}/{language}/content/themes")
    suspend fun postThemesPreview(
        @Path("app") app: String,
        @Path("language") language: String,
        @Body body: ThemesPreviewRequestBody
    ): Response<ResponseBody>

    /**
     * Response<Any> lets Gson decode whatever JSON comes back into generic maps, lists and
     * primitives, so callers get no typed model.
     */
    @POST("/v2/android/{app}/{language}/tools/popups")
    suspend fun postPopups(
        @Path("app") app: String,
        @Path("language") language: String,
        @Body body: PopupsRequestBody
    ): Response<Any>

    /**
     * responseType supplies the final path segment, so one method covers every generation kind
     * under generate.
     */
    @POST("/v3/android/{app}/{language}/config/bible_chat/generate/{response_type}")
    suspend fun postBibleChatGenerate(
        @Path("app") app: String,
        @Path("language") language: String,
        @Path("response_type") responseType: String,
        @Body body: ChatGenerateRequest
    ): ChatGenerateResponse

    /**
     * This method and postQuoteRecommendations take a raw Gson JsonObject body, so the caller
     * builds the request shape and no model class fixes it.
     */
    @POST("/v2/android/{app}/{language}/content/quotes/onboarding")
    suspend fun postOnboardingQuotes(
        @Path("app") app: String,
        @Path("language") language: String,
        @Body body: JsonObject
    ): QuotesResponseBody

    @POST("/v3/android/{app}/{language}/config/bible_chat/chat")
    suspend fun postBibleChatMessage(
        @Path("app") app: String,
        @Path("language") language: String,
        @Body body: ChatChatRequest
    ): ChatChatResponse

    @POST("/v2/android/{app}/{language}/content/quotes/recommendations")
    suspend fun postQuoteRecommendations(
        @Path("app") app: String,
        @Path("language") language: String,
        @Body body: JsonObject
    ): QuotesResponseBody

    /**
     * Shares ThemesPreviewRequestBody with postThemesPreview and, like it, returns a raw
     * ResponseBody that the caller must read and close.
     */
    @POST("/v3/android/{app}/{language}/content/wallpapers")
    suspend fun postWallpapers(
        @Path("app") app: String,
        @Path("language") language: String,
        @Body body: ThemesPreviewRequestBody
    ): Response<ResponseBody>

    @POST("/v3/android/{app}/{language}/content/categories")
    suspend fun postCategories(
        @Path("app") app: String,
        @Path("language") language: String,
        @Body body: CategoriesRequestBody
    ): Response<ContentSortIndex>
}
