package app.api

/**
 * Where the app's outside services are: each address is a setting (a system property), by
 * default the backend stand-in on this machine (stubs/backend). Base URLs end with "/".
 */
object ApiConfig {
    private const val LOCAL = "http://localhost:8790/"

    /** Content and config API (ContentApi, VoicesApi). */
    val baseUrl: String get() = System.getProperty("app.api.base_url", LOCAL)

    /** Host of the remote onboarding screens; only its scheme, host and port are used. */
    val onboardingUrl: String get() = System.getProperty("app.api.onboarding_url", baseUrl)

    /** Functions host (logout, account deletion). */
    val functionUrl: String get() = System.getProperty("app.api.function_url", baseUrl)

    /** REST host of the users and backup routes, without a trailing "/". */
    val restUrl: String get() = System.getProperty("app.api.rest_url", baseUrl + "v1")

    /** Host of downloadable assets and fonts, without a trailing "/". */
    val assetsUrl: String get() = System.getProperty("app.api.assets_url", baseUrl + "assets")

    /** Unsplash photo API (the theme editor's photo picker). */
    val unsplashUrl: String get() = System.getProperty("app.api.unsplash_url", baseUrl + "unsplash/")

    /** RevenueCat's API (Purchases.proxyURL). */
    val revenueCatUrl: String get() = System.getProperty("app.revenuecat.url", baseUrl)

    /** Supabase project (sign-in and the sync tables). */
    val supabaseUrl: String get() = System.getProperty("app.supabase.url", baseUrl)

    val supabaseKey: String get() = System.getProperty("app.supabase.key", "")

    val apiToken: String get() = System.getProperty("app.api.token", "")

    val onboardingToken: String get() = System.getProperty("app.api.onboarding_token", apiToken)
}
