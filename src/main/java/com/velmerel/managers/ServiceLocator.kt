/*
 * Builds and hands out the app's shared services from one object. registerProviders stores the
 * Context and fills a map from class keys to lazy factories; the typed getters look a key up,
 * force its Lazy and cast the result. No service is built at registration: each factory runs on
 * first read and its result is reused. Some factories read other map entries, as the themes
 * repository does for its remote and disk sources, so registerProviders must run before any getter
 * or any helper that touches context. The database and HTTP clients live outside the map.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import app.util.AppInstallChecker
import app.auth2.AuthInterceptor
import app.auth2.AuthorizationInterceptor
import app.auth2.AuthenticationStorage
import app.premium.whitelist.PremiumWhitelistDatasource
import quiz.QuizStore
import app.auth4.AuthRepository
import io.github.jan.supabase.SupabaseClient
import billing.BillingClient
import billing.BillingClientFactory
import com.velmerel.AppInfo
import com.velmerel.content.sources.QuotesRepository
import consent.ConsentInformation
import consent.UserMessagingPlatform
import app.content2.ContentRepository
import app.base.RoomProvider
import app.database.CollectionItemDao as UserQuoteDao
import app.database.EventDao as UserOwnQuoteCollectionDao
import app.database.MutedWordDao as UserMutedWordDao
import app.database.QuoteDao as UserQuoteFavoriteDao
import app.database.RecordDao as PendingOperationDao
import app.database.UserCollectionDao
import app.database.UserOwnQuoteCollectionRepository as UserOwnQuoteDao
import app.database.UserOwnQuoteDao as UserOwnQuoteFavoriteDao
import app.database.UserOwnQuoteFavoriteDao as UserQuoteCollectionDao
import database.AppDatabase
import voices.VoicesApi
import abtest.AbTestsRepository
import app.flags.FeatureFlags
import app.inappupdate.InAppUpdateAssetSource
import app.inappupdate.InAppUpdateLocalSource
import app.inappupdate.InAppUpdateNetworkSource
import app.inappupdate.InAppUpdateRepository
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import app.interruptions.AssetInterruptionsDatasource
import app.interruptions.DiskInterruptionsDatasource
import app.interruptions.RemoteInterruptionsDatasource
import app.interruptions.InterruptionsRepository
import net.quameren.ApiMetricsInterceptor
import net.quameren.DeviceHeadersInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import app.onboarding.data.AssetsOnboardingDatasource
import app.onboarding.data.DiskOnboardingDatasource
import app.onboarding.data.RemoteOnboardingDatasource
import app.onboarding.data.OnboardingRepository
import popups.PopupsCache
import app.quotes.ClockSource
import app.api.ContentApi
import app.api.QuoteMetadataStore
import app.quotes.ContentLocalDataSource
import session.SessionTracker
import settings.SettingsStore
import app.content2.StatsRepository
import app.themes2.ThemeFileStore
import app.themes2.ThemeRepository
import app.themes2.ThemesRepository
import app.themes2.AssetsThemesDatasource
import voices.remote.VoiceLocalSource
import voices.remote.MotivationVoiceRepository
import java.io.File
import kotlin.properties.Delegates
import kotlin.reflect.KClass

// Connects all data sources of the app

object ServiceLocator {

    // Register providers here
    private var providers: Map<KClass<*>, Lazy<Any>> = mutableMapOf()

    /**
     * Set only by registerProviders; Delegates.notNull makes any earlier read throw
     * IllegalStateException, which covers createDatabase, createMediaHttpClient,
     * createCacheDirectory and createAppPreferences.
     */
    var context: Context by Delegates.notNull()
        private set

    /**
     * Kotlin's default lazy is synchronized, so the database is opened once on the first
     * getDatabase call even if several threads call together; that first call needs context
     * already set.
     */
    private val databaseLazy = lazy { createDatabase() }

    private fun createDatabase(): AppDatabase = AppDatabase.getInstance(context)

    /**
     * Returns the current map, whose Lazy values may not have run yet, so reading .value can
     * trigger construction. Before registerProviders the map is empty, and each getter below then
     * throws when it casts the null lookup.
     */
    fun getProviders(): Map<KClass<*>, Lazy<Any>> = providers
    //<editor-fold desc="Http Clients">

    fun createDefaultHttpClient(): OkHttpClient {
        // Application interceptors run in the order added, so the logging interceptor, added last,
        // sees the request after the auth, device-header and metrics interceptors have handled it.
        return OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor())
            .addInterceptor(DeviceHeadersInterceptor())
            .addInterceptor(ApiMetricsInterceptor())
            .addInterceptor(HttpLoggingInterceptor())
            .build()
    }

    /**
     * Same chain as createDefaultHttpClient except that the first interceptor is
     * AuthorizationInterceptor instead of AuthInterceptor; each call builds a new client.
     */
    fun createAuthHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(AuthorizationInterceptor())
            .addInterceptor(DeviceHeadersInterceptor())
            .addInterceptor(ApiMetricsInterceptor())
            .addInterceptor(HttpLoggingInterceptor())
            .build()
    }

    fun createMediaHttpClient(): OkHttpClient {
        // Adds no interceptors, only a disk cache from HttpCacheProvider. It reads the stored
        // context, so registerProviders must run first, and each call builds a new client and
        // cache object.
        return OkHttpClient.Builder().cache(HttpCacheProvider.createHttpCache(context)).build()
    }

    //</editor-fold>

    //<editor-fold desc="Consent">

    fun getConsentManager(context: Context): ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    /**
     * Both this and getConsentManager use the Context passed in, not the stored one, so they do
     * not depend on registerProviders.
     */
    fun provideAppUpdateManager(context: Context): AppUpdateManager = AppUpdateManagerFactory.create(context)
    //</editor-fold>

    //<editor-fold desc="Database">
    fun getDatabase(): AppDatabase = databaseLazy.value
    //</editor-fold>

    //<editor-fold desc="Providers">
    fun getBillingClient(context: Context): BillingClient = BillingClientFactory.getInstance(context)!!

        private fun createBillingRepository(): MotivationVoiceRepository {
            return MotivationVoiceRepository(VoicesApi.createService())
        }
        private fun createVoiceLocalSource(context: Context): VoiceLocalSource {
            return VoiceLocalSource(context)
        }

    /**
     * Must be called before any getter. Calling it again stores the new context and replaces every
     * entry with a fresh Lazy, so services already built are no longer returned.
     */
    fun registerProviders(context: Context) {

        this.context = context

        // Map.plus returns a new map, so each pair adds or overwrites one key and the field is
        // swapped for the finished map. Entry order does not matter for dependencies, because
        // factories read each other only when first forced. The closures capture the context
        // argument, while helpers without a parameter read the stored field.
        providers = providers +
            (ThemesRepository::class to lazy { createThemesRepository(context) }) +

            (AbTestsRepository::class to lazy { createDalroMexClient(context) }) +

            (ContentRepository::class to lazy { createNotificationsHelper(context) }) +

            (QuoteMetadataStore::class to lazy { QuoteMetadataStore() }) +

            (SupabaseClient::class to lazy { createSupabaseClient(context) }) +

            (QuotesRepository::class to lazy { createContentSource(context) }) +

            (ThemeRepository::class to lazy { createRemoteThemesDatasource() }) +

            (ThemeFileStore::class to lazy { createDiskThemesDatasource(context) }) +

            (StatsRepository::class to lazy { createStatsRepository() }) +

            (MotivationVoiceRepository::class to lazy { createBillingRepository() }) +

            (VoiceLocalSource::class to lazy { createVoiceLocalSource(context) }) +

            (SessionTracker::class to lazy { createSessionTracker() }) +

            (PopupsCache::class to lazy { createPopupsSource(context) }) +

            (FeatureFlags::class to lazy { createFeatureFlags(context) }) +

            (ClockSource::class to lazy { createRetryPolicy() }) +

            (OnboardingRepository::class to lazy { createOnboardingSource(context) }) +

            (InterruptionsRepository::class to lazy { createInterruptionsSource(context) }) +

            (SettingsStore::class to lazy { createSettingsStore() }) +

            (SharedPreferences::class to lazy { createAppPreferences() }) +

            (InAppUpdateRepository::class to lazy { createInAppUpdateSource(context) }) +

            (FontsManager::class to lazy { FontsManager(context) }) +

            (AuthenticationStorage::class to lazy { AuthenticationStorage.create(context) }) +

            (QuizStore::class to lazy { QuizStore.create(context) }) +

            (PremiumWhitelistDatasource::class to lazy { PremiumWhitelistDatasource(ContentApi.create()) }) +


            (PendingOperationDao::class          to lazy { createPendingOperationDao() }) +
            (UserQuoteFavoriteDao::class         to lazy { createUserQuoteFavoriteDao() }) +
            (UserMutedWordDao::class             to lazy { createUserMutedWordDao() }) +
            (UserOwnQuoteFavoriteDao::class      to lazy { createUserOwnQuoteFavoriteDao() }) +
            (UserCollectionDao::class            to lazy { createUserCollectionDao() }) +
            (UserQuoteCollectionDao::class       to lazy { createUserQuoteCollectionDao() }) +
            (UserOwnQuoteCollectionDao::class    to lazy { createUserOwnQuoteCollectionDao() }) +
            (UserQuoteDao::class                 to lazy { createUserQuoteDao() }) +
            (UserOwnQuoteDao::class              to lazy { createUserOwnQuoteDao() })
    }

    //<editor-fold desc="Create Methods">

    private fun createSupabaseClient(context: Context): SupabaseClient = AuthRepository.getClient()

    private fun createContentSource(context: Context): QuotesRepository = QuotesRepository(context, ContentApi.create())

    /**
     * Forces the ThemeRepository and ThemeFileStore entries while building, so both keys must be
     * registered; if either were absent, the cast of null would throw. Those entries are created
     * at most once, so this repository shares them with any other reader of those keys.
     */
    private fun createThemesRepository(context: Context): ThemesRepository {
        return ThemesRepository(
            context = context,
            assetsDatasource = AssetsThemesDatasource(context),
            remoteThemesDatasource = getProviders()[ThemeRepository::class]?.value as ThemeRepository,
            diskThemesDatasource = getProviders()[ThemeFileStore::class]?.value as ThemeFileStore
        )
    }

    /**
     * Passes the file name dalromex.json and a new cached media client, which carries no auth or
     * device-header interceptors.
     */
    private fun createDalroMexClient(context: Context): AbTestsRepository {
        return AbTestsRepository(
            context = context,
            abTestFileName = "dalromex.json",
            client = createMediaHttpClient()
        )
    }

    /**
     * Passes a function reference rather than a File, so the cache directory is read from the
     * stored context each time ThemeRepository calls it.
     */
    private fun createRemoteThemesDatasource(): ThemeRepository {
        return ThemeRepository(ContentApi.create(), ::createCacheDirectory)
    }

    private fun createDiskThemesDatasource(context: Context): ThemeFileStore {
        return ThemeFileStore(context)
    }

    private fun createCacheDirectory(): File {
        return context.cacheDir
    }

    /**
     * Uses app.quotes.ContentApi.getInstance(), a different class from the imported
     * app.api.ContentApi whose create() the other factories call; createSessionTracker and
     * createInAppUpdateSource do the same.
     */
    private fun createStatsRepository(): StatsRepository {
        return StatsRepository(service = app.quotes.ContentApi.getInstance())
    }

    private fun createSessionTracker(): SessionTracker {
        return SessionTracker(contentApi = app.quotes.ContentApi.getInstance())
    }

    private fun createPopupsSource(context: Context): PopupsCache {
        return PopupsCache(
            cachePath = "popups/popups.json",
            context = context,
            service = ContentApi.create()
        )
    }

    /**
     * Returns the FeatureFlags object itself, so every read of this entry yields that same object
     * and the context argument plays no part.
     */
    private fun createFeatureFlags(context: Context): FeatureFlags {
        return FeatureFlags
    }

    /**
     * registerProviders stores the ContentLocalDataSource built here under the ClockSource key, so
     * that entry's value has this type.
     */
    private fun createRetryPolicy(): ContentLocalDataSource {
        return ContentLocalDataSource()
    }

    /**
     * Combines bundled assets, a remote API and a disk file at onboarding/onboarding.json;
     * createInterruptionsSource and createInAppUpdateSource follow the same three-source shape
     * with their own paths.
     */
    private fun createOnboardingSource(context: Context): OnboardingRepository {
        return OnboardingRepository(
            assetsDatasource = AssetsOnboardingDatasource(context),
            remoteDatasource = RemoteOnboardingDatasource(ContentApi.create()),
            diskDatasource = DiskOnboardingDatasource("onboarding/onboarding.json", context)
        )
    }

    private fun createInterruptionsSource(context: Context): InterruptionsRepository {
        return InterruptionsRepository(
            assetsDatasource = AssetInterruptionsDatasource(context),
            remoteDatasource = RemoteInterruptionsDatasource(ContentApi.create()),
            diskDatasource = DiskInterruptionsDatasource("interruptions/interruptions.json", context)
        )
    }

    private fun createSettingsStore(): SettingsStore = SettingsStore()

    /**
     * Reads the stored context, so like the other helpers without a parameter it depends on
     * registerProviders having run.
     */
    private fun createAppPreferences(): SharedPreferences = AppInstallChecker.getPreferences(context)

    /**
     * The disk slot takes InAppUpdateAssetSource with the json path, and the assets slot takes
     * InAppUpdateLocalSource with only the context.
     */
    private fun createInAppUpdateSource(context: Context): InAppUpdateRepository {
        return InAppUpdateRepository(
            assetsAppUpdatesDatasource = InAppUpdateLocalSource(context),
            remoteAppUpdatesDatasource = InAppUpdateNetworkSource(app.quotes.ContentApi.getInstance()),
            diskAppUpdatesDatasource = InAppUpdateAssetSource("inappupdate/inappupdate.json", context)
        )
    }

        /**
         * Uses RoomProvider's content database, not the supabaseDatabase that the DAO factories
         * below read.
         */
        private fun createNotificationsHelper(context: Context): ContentRepository {
            return ContentRepository(context, RoomProvider.getContentDatabase())
        }

    /**
     * Each DAO is fetched from the Supabase database only when its lazy entry is first read.
     */
    private fun createPendingOperationDao(): PendingOperationDao =
        RoomProvider.supabaseDatabase.getRoutineDao()

    /**
     * Every DAO factory here reads RoomProvider.supabaseDatabase. Because each sits in its own
     * Lazy, repeated getter calls return the DAO obtained on the first call.
     */
    private fun createUserQuoteFavoriteDao(): UserQuoteFavoriteDao =
        RoomProvider.supabaseDatabase.getQuoteDao()

    private fun createUserMutedWordDao(): UserMutedWordDao =
        RoomProvider.supabaseDatabase.getFollowDao()

    private fun createUserOwnQuoteFavoriteDao(): UserOwnQuoteFavoriteDao =
        RoomProvider.supabaseDatabase.getMediaDao()

    private fun createUserCollectionDao(): UserCollectionDao =
        RoomProvider.supabaseDatabase.getTagDao()

    private fun createUserQuoteCollectionDao(): UserQuoteCollectionDao =
        RoomProvider.supabaseDatabase.getReminderDao()

    private fun createUserOwnQuoteCollectionDao(): UserOwnQuoteCollectionDao =
        RoomProvider.supabaseDatabase.getLikeDao()

    private fun createUserQuoteDao(): UserQuoteDao =
        RoomProvider.supabaseDatabase.getSyncDao()

    private fun createUserOwnQuoteDao(): UserOwnQuoteDao =
        RoomProvider.supabaseDatabase.getShareDao()

    /**
     * True once registerProviders has run, since it always adds entries; it does not check that
     * context is set or that any service was built.
     */
    fun isInitialized(): Boolean {
        return providers.isNotEmpty()
    }

    /**
     * Forces the lazy entry, which on the first call also builds the remote and disk theme
     * sources. If registerProviders has not run, the lookup yields null and the cast to a non-null
     * type throws.
     */
    fun getThemesRepository(): ThemesRepository =
        getProviders()[ThemesRepository::class]?.value as ThemesRepository

    /**
     * All DAO getters follow one pattern: the first call obtains the DAO through RoomProvider,
     * later calls return the cached one, and a missing key makes the cast throw.
     */
    fun getPendingOperationDao(): PendingOperationDao =
        getProviders()[PendingOperationDao::class]?.value as PendingOperationDao

    fun getUserQuoteFavoriteDao(): UserQuoteFavoriteDao =
        getProviders()[UserQuoteFavoriteDao::class]?.value as UserQuoteFavoriteDao

    fun getUserMutedWordDao(): UserMutedWordDao =
        getProviders()[UserMutedWordDao::class]?.value as UserMutedWordDao

    fun getUserOwnQuoteFavoriteDao(): UserOwnQuoteFavoriteDao =
        getProviders()[UserOwnQuoteFavoriteDao::class]?.value as UserOwnQuoteFavoriteDao

    fun getUserCollectionDao(): UserCollectionDao =
        getProviders()[UserCollectionDao::class]?.value as UserCollectionDao

    fun getUserQuoteCollectionDao(): UserQuoteCollectionDao =
        getProviders()[UserQuoteCollectionDao::class]?.value as UserQuoteCollectionDao

    fun getUserOwnQuoteCollectionDao(): UserOwnQuoteCollectionDao =
        getProviders()[UserOwnQuoteCollectionDao::class]?.value as UserOwnQuoteCollectionDao

    fun getUserQuoteDao(): UserQuoteDao =
        getProviders()[UserQuoteDao::class]?.value as UserQuoteDao

    fun getUserOwnQuoteDao(): UserOwnQuoteDao =
        getProviders()[UserOwnQuoteDao::class]?.value as UserOwnQuoteDao

    //</editor-fold>
    //</editor-fold>
}
