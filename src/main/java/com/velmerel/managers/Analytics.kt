/*
 * Sends app analytics to a list of registered AnalyticsTracker handlers. Callers must run init
 * before startPeriodicSync, because the two notNull delegates throw until they are set, and must
 * add handlers before tracking. Almost every tracking helper builds a parameter map and passes it
 * to registerAction. registerAction takes a fresh snapshot of app state from SettingsManager,
 * MoodManager and the other managers, sets it on each handler as super properties, and then sends
 * the event. Events go only to the handlers registered at call time; nothing is queued for
 * handlers added later.
 */
package com.velmerel.managers

import app.common.util.DateUtils
import android.content.Context
import app.billing.AnalyticsTracker
import app.billing.purchaseToMap
import app.billing.resultToMap
import app.billing2.BasePurchase as Purchase
import app.billing2.StoreProductSource as PurchaseResult
import app.common.util.logWithTag
import app.content.animatedTypes
import app.profile2.toDisplayMap
import app.profile2.UserProfileStore
import app.debug.DebugInfoCollector
import app.api.QuoteMetadataStore
import com.velmerel.model.Category
import com.velmerel.model.Theme
import com.velmerel.model.UserQuote
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import onboarding2.AppOpenRecency
import theme.ThemeDetail
import theme.toBackgroundType
import kotlin.properties.Delegates

object Analytics {

    object CtaEvents {
        /**
         * Joins the prefix and the suffix with two spaces before the dash, so prefix "Paywall"
         * gives "Paywall  - CTA Button Tapped".
         */
        fun ctaButtonEvent(eventPrefix: String): String {
            return "$eventPrefix  - CTA Button Tapped"
        }

        fun optionsSelectedEvent(eventPrefix: String): String {
            return "$eventPrefix  - Options selected"
        }
    }

    object ThemeMixEvents {
        val themeMixViewedEvent = "Theme Mix screen - Viewed"
    }

    /**
     * Main-screen event names; only the ones without the private modifier can be read from outside
     * this object.
     */
    object MainScreenEvents {
        private val themeButtonEvent = "Theme Button"
        private val profileButtonEvent = "Main Screen - Profile Button Tapped"
        private val categoriesButtonEvent = "Main Screen - Categories Button Tapped"
        private val reframeButtonEvent = "Main Screen - Reframe Thoughts Button Tapped"
        private val mainSoundsButton = "Main Screen - Sounds Button Tapped"
        private val streakCounterEvent = "Main Screen - Streak Counter Tapped"
        private val reframeTooltipViewed = "Main Screen - Reframe Thoughts Tooltip Viewed"
        private val soundsTooltipViewed = "Main Screen - Sounds Tooltip Viewed"
        private val categoryTooltipViewed = "Main Screen - Category Tooltip Viewed"
        private val categoryTooltipTapped = "Main Screen - Category Tooltip Tapped"
        val bookmarkTooltipViewed = "Main Screen - Bookmark Tooltip Viewed"
        val goalProgressBarTapped = "Main Screen - Goal Progress Bar Tapped"
        val shareTooltipViewed = "Main Screen - Share Tooltip Viewed"
        val moreInformationTooltipViewed = "Main Screen - More Information Tooltip Viewed"
        private val practiceButtonEvent = "Main Screen - Practice Button Tapped"
        val mainSoundsButtonTapped = "Main Screen - Sounds Button Tapped"
        private val voiceQuoteFailed = "Main Screen - Voice Quote Failed"
        val newBadgeViewed = "Main Screen - New Badge Viewed"
        private val wordInformationButtonEvent = "Main Screen - Word Information Button Tapped"
    }

    /**
     * SupervisorJob keeps one failed sync job from cancelling the scope, so later
     * startPeriodicSync calls can still launch; Dispatchers.Default keeps the collection off the
     * main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Holds the latest sync job so a new call can cancel one still running.
     */
    private var analyticsJob: Job? = null
    /**
     * Only the application context is kept, so this process-wide object holds no reference to a
     * shorter-lived context; reading it before init throws IllegalStateException.
     */
    private var appContext by Delegates.notNull<Context>()
    private var userPropertiesGenerator by Delegates.notNull<DebugInfoCollector>()
    /**
     * The order of addition is the order in which every broadcast below reaches the handlers; the
     * same tracker added twice is called twice.
     */
    private val handlers: MutableList<AnalyticsTracker> = mutableListOf()

    object MarketingConsentEvents {
        // Records the current consent value as a super property on every handler, so events sent
        // after this call carry it.
        fun trackMarketingGranted() {
            addSuperProperties("Marketing Granted" to SettingsManager.isMarketingGranted())
        }
    }

    fun removeHandler(analyticsHandler: AnalyticsTracker) {
        handlers.remove(analyticsHandler)
    }

    fun removeSuperProperties(vararg keys: String) {
        handlers.forEach { handler ->
            handler.setPurchases(keys.toList())
        }
    }

    fun unsetUserProperties(vararg keys: String) {
        handlers.forEach { handler ->
            handler.setProducts(keys.toList())
        }
    }

    /**
     * Each handler gets a newly built map from the pairs; with duplicate keys the last pair wins.
     */
    fun addSuperProperties(vararg pairs: Pair<String, Any>) {
        handlers.forEach { handler ->
            handler.setSuperProperties(pairs.toMap())
        }
    }

    fun addHandler(vararg analyticsHandler: AnalyticsTracker) {
        // Adds the handlers without removing duplicates.
        handlers.addAll(analyticsHandler)
    }

    /**
     * Unlike addSuperProperties, this goes to each handler's setUserProperties.
     */
    fun addOnceProperties(vararg pairs: Pair<String, Any>) {
        handlers.forEach { handler ->
            handler.setUserProperties(pairs.toMap())
        }
    }

    /**
     * Must run before startPeriodicSync, which reads both fields set here.
     */
    fun init(application: Context) {
        appContext = application.applicationContext
        userPropertiesGenerator = DebugInfoCollector()
    }

    /**
     * Each call runs the collection once on the background scope; a call made while an earlier run
     * is still going cancels it, so only the latest collection is set on the handlers.
     */
    fun startPeriodicSync() {
        analyticsJob?.cancel()
        analyticsJob = coroutineScope.launch {
            // The same collected map is set as both user and super properties.
            val params = userPropertiesGenerator.collect(appContext)
            handlers.forEach { handler ->
                handler.setUserProperties(params)
                handler.setSuperProperties(params)
            }
        }
    }

    // region ===================== HELPER FUNCTIONS =====================

    fun broadcastPairs(vararg pair: Pair<String, Any?>) {
        // Nullable values are allowed here, unlike addSuperProperties; the map is built once and
        // shared by all handlers.
        val properties = pair.toMap()
        handlers.forEach { handler ->
            handler.setSuperProperties(properties)
            handler.setUserProperties(properties)
        }
    }

    @JvmStatic
    fun registerActionPair(
        action: String,
        value: Pair<String, Any?>,
    ) {
        // Wraps the single pair in a one-entry map, so registerActionPair("X", "days" to 3) sends
        // X with {days=3}.
        registerAction(action, mapOf(value))
    }

    @JvmStatic
    fun registerAction(
        action: String, params: Map<String, Any?> = emptyMap()
    ) {
        logWithTag("AnalyticsManager", "registerAction() called with: action = $action, params = $params")
        // Taken fresh on each event, so the super properties reflect the settings at the moment of
        // sending.
        val superProperties = defaultProperties()
        val finalParams: MutableMap<String, Any?> = params.toMutableMap()
        // Quotes read or favorited from the feed carry their content metadata
        if (params["Origin"] == "Feed" && setOf("Read Quote", "Favorite Touched").contains(action)) {
            val quote = params["Quote"] as? UserQuote
            if (quote != null) {
                val store = ServiceLocator.getProviders()[QuoteMetadataStore::class]?.value as QuoteMetadataStore
                // Metadata keys are put after the caller's params, so a metadata key with the same
                // name replaces the caller's value.
                finalParams.putAll(store.getMetadata(quote.id))
            }
        }
        // For each handler, super properties are set before its event is tracked, so that
        // handler's event is sent with the new snapshot.
        handlers.forEach { handler ->
            handler.setSuperProperties(superProperties)
            handler.trackEvent(action, finalParams)
        }
    }

    private fun defaultProperties(): Map<String, Any?> =
        buildMap {
            put("WatermarkActive", SettingsManager.isWatermarkEnabled())
            val user = MoodManager.getCurrentUser()
            // A missing user yields the string "null", because toString is called on the nullable
            // mood.
            put("Mood", user?.mood.toString())
            put("Mood Reason", MoodManager.getReasonsSummary())
            put("Moods Registered", MoodManager.getMoodHistory().size.toString())
            put(
                "Theme Sound Status",
                (SettingsManager.getThemeSoundVolume() > 0F)
            )
            put("Voice Sound Status", SettingsManager.getQuoteSoundVolume() > 0F)
            put("Background Sound Status", SettingsManager.getBackgroundSoundVolume() > 0F)
            put("Device Sound Status", SettingsManager.getDeviceSoundVolume() > 0F)
            put("Ai Voices Active", VoiceManager.isVoiceEnabled())
            put("Paywalls Count", SettingsManager.getPaywallsViewedCount())
            put("Source", MotivationPrefs.getMotivation())
            // Profile entries are added last, so a profile key that matches one of the keys above
            // replaces it.
            putAll(UserProfileStore.loadProfile().toDisplayMap())
        }

    // endregion

    // region ===================== BASIC =====================
    fun trackQuoteRead(
        quoteRead: UserQuote,
        theme: ThemeDetail?,
        category: Category? = null,
        following: Boolean? = null,
        origin: String = "Feed"
    ) {
        // The stored counter goes up before anything is sent, so the first read sends Read Count 1
        // and the milestone "Read 1 quotes".
        SettingsManager.setQuotesRead(SettingsManager.getQuotesRead() + 1)
        broadcastPairs("Read Count" to SettingsManager.getQuotesRead())

        val map = mutableMapOf<String, Any?>(
            "Quote" to quoteRead,
            "Category" to (category?.id ?: CategoryManager.getOwnMixId()),
            "Topics" to CategoryManager.getOwnMixIdsString(),
            "Theme" to if (ThemeManager.loadEditTheme() != null) "Custom" else theme?.name,
            "Origin" to origin
        )
        // Left out of the map entirely when null, rather than sent as null.
        if (following != null) map["Following"] = following

        // The UserQuote object itself goes under "Quote" so that registerAction can look up its
        // metadata. The share and copy events send the quote text instead.
        registerAction(action = "Read Quote", map)

        // Only the listed counts fire, once each as the counter passes them: reaching 5 sends
        // "Read 5 quotes", while 4 or 6 sends no milestone.
        when (SettingsManager.getQuotesRead()) {
            1 -> registerAction("Read 1 quotes")
            2 -> registerAction("Read 2 quotes")
            3 -> registerAction("Read 3 quotes")
            5 -> registerAction("Read 5 quotes")
            10 -> registerAction("Read 10 quotes")
            15 -> registerAction("Read 15 quotes")
            20 -> registerAction("Read 20 quotes")
            25 -> registerAction("Read 25 quotes")
            50 -> registerAction("Read 50 quotes")
            100 -> registerAction("Read 100 quotes")
            250 -> registerAction("Read 250 quotes")
            500 -> registerAction("Read 500 quotes")
            1000 -> registerAction("Read 1000 quotes")
            1500 -> registerAction("Read 1500 quotes")
            2000 -> registerAction("Read 2000 quotes")
        }
    }

    fun trackSearch(text: String?, resultCount: Int) {
        // The result count is sent as a string, for example 0 becomes "0".
        registerAction("Searched", mapOf("Text" to text, "Results" to resultCount.toString()))
    }

    fun trackShare(
        theme: ThemeDetail?,
        type: String?,
        actualQuote: UserQuote,
        shareOrigin: String?,
        origin: String? = null,
        category: String? = null,
        sourceTitle: String? = null,
        shareType: String? = null,
        isDragged: Boolean = false,
        isSnapped: Boolean = false
    ) {
        registerAction(
            action = "Shared",
            mapOf(
                "type" to type,
                "Theme" to theme?.name,
                "Category" to (category ?: CategoryManager.getOwnMixId()),
                "Topics" to CategoryManager.getOwnMixIdsString(),
                "Quote" to actualQuote.quote,
                "Quote Id" to actualQuote.id,
                "Share Origin" to shareOrigin,
                "Animated" to animatedTypes.contains(theme?.toBackgroundType())
                    .toString(),
                "Origin" to origin,
                "Quote Source" to actualQuote.origin,
                "Source Title" to sourceTitle,
                "Share Type" to shareType,
                "Dragged" to isDragged.toString(),
                "Snapped" to isSnapped.toString()
            )
        )
    }

    /**
     * Builds the same "Shared" event as trackShare, taking a Theme and plain quote text, with no
     * quote id or source.
     */
    fun trackThemeShare(theme: Theme?, type: String?, quote: String, shareOrigin: String?) {
        registerAction(
            "Shared", mapOf(
                "type" to type,
                "Theme" to theme?.name,
                "Category" to CategoryManager.getOwnMixId(),
                "Topics" to CategoryManager.getOwnMixIdsString(),
                "Quote" to quote,
                "Share Origin" to shareOrigin,
                "Animated" to animatedTypes.contains(theme?.backgroundTheme?.type).toString(),
            )
        )
    }

    fun trackSupabaseSyncError(error: String, message: String) {
        registerAction("Supabase Sync Error", mapOf("Error" to error, "Message" to message))
    }

    // endregion

    // region ===================== PROGRESS =====================

        fun trackOriginEvent(
        action: String,
        origin: String?,
        originTheme: String?,
        originCategory: String?,
        suborigin: String?,
        sourceScreen: String?,
        productPurchased: String? = null,
        purchase: Purchase? = null,
        purchaseResult: PurchaseResult? = null,
        offerId: String? = null,
    ) {
        // A missing purchase or result adds no keys.
        val purchaseMap = purchase?.purchaseToMap() ?: emptyMap()
        val resultMap = purchaseResult?.resultToMap() ?: emptyMap()

        // purchaseMap and then resultMap are added after the base keys, so any of their keys with
        // the same name replace the base values, and the result map wins over the purchase map.
        val map = mapOf(
            "Origin" to origin,
            "Origin Theme" to originTheme,
            "Origin Category" to originCategory,
            "Suborigin" to suborigin,
            "Source Screen" to sourceScreen,
            "Paywalls Count" to SettingsManager.getPaywallsViewedCount(),
            "Product Purchased" to productPurchased,
            "Offer Id" to offerId,
        ).plus(purchaseMap)
            .plus(resultMap)

        registerAction(action, map)
    }

    fun trackBackButton(screenName: String, params: Map<String, Any> = emptyMap()) {
        // The event name is built from the screen name, so "Settings" gives "Settings - Back
        // Button Tapped".
        registerAction("$screenName - Back Button Tapped", params)
    }

    fun trackErrorEvent(
        event: String,
        errorCode: String,
        origin: String,
        additionalParams: Map<String, Any> = emptyMap()
    ) {
        // additionalParams are put last and can replace Code and Origin.
        val errorParams = buildMap {
            put("Code", errorCode)
            put("Origin", origin)
            putAll(additionalParams)
        }
        registerAction(event, errorParams)
    }

    fun trackCategoryViewed(categoryId: String) {
        registerAction("Categories Screen - Category Viewed", mapOf("Category" to categoryId))
    }


    fun trackCloseButton(screenName: String, params: Map<String, Any> = emptyMap()) {
        registerAction("$screenName - Close Button Tapped", params)
    }

    /**
     * Sent as a "Shared" event with type "Copy Text", so copies and shares share one event name.
     */
    fun trackQuoteCopy(quoteCopy: UserQuote, theme: Theme, origin: String) {
        registerAction(
            "Shared", mapOf(
                "type" to "Copy Text",
                "Theme" to theme.name,
                "Category" to CategoryManager.getOwnMixId(),
                "Topics" to CategoryManager.getOwnMixIdsString(),
                "Quote" to quoteCopy.quote,
                "Quote Id" to quoteCopy.id,
                "Animated" to animatedTypes.contains(theme.backgroundTheme?.type).toString(),
                "Share Origin" to origin,
                "Quote Source" to quoteCopy.origin
            )
        )
    }

    /**
     * Both counts are set as super and user properties on every call, before any milestone event.
     */
    fun trackFavorites(performed: Int, favoritesCount: Int) {
        addSuperProperties(
            "Favorites Count" to favoritesCount,
            "Number of Favorites performed" to performed
        )
        addOnceProperties(
            "Favorites Count" to favoritesCount,
            "Number of Favorites performed" to performed
        )
        // Milestones follow performed, not favoritesCount: performed 10 sends "Favorited 10
        // quotes", while 11 sends none.
        val favoritedAchievements = intArrayOf(1, 2, 5, 10, 15, 20, 25, 50, 100, 150, 250, 500, 1000, 1500, 2000)
        if (favoritedAchievements.contains(performed)) registerAction("Favorited %d quotes".format(performed))
    }

    fun trackAppOpened() {
        // The previous date is read before today's date is stored, so the day gap is measured from
        // the last open.
        val lastDate = SettingsManager.getDateOpen()
        SettingsManager.setDateOpen(DateUtils.today())
        
        // A first open with no stored date sends no events.
        if (lastDate != null) {
            val days = DateUtils.daysSince(lastDate)
            registerActionPair(
                action = "App - Opened after",
                "days" to days
            )
            // A gap of, say, 3 days sends "App - Opened after" with days 3, then the recency label
            // for 3 days unless fromDays returns None.
            val recency = AppOpenRecency.fromDays(days).takeIf { it != AppOpenRecency.None }
            if (recency != null) {
                registerAction(recency.label)
            }
        }
    }

    // Currently a no-op.
    fun registerUserProperties(params: Map<String, Any>) {
    }

    // region ===================== EVENTS =====================

    fun logEvent(event: String, vararg params: Pair<String, Any?>) {
        registerAction(event, params.toMap())
    }

    fun logEvent(event: String, params: Map<String, Any?>) {
        registerAction(event, params)
    }

    fun trackEvent(event: String, vararg params: Pair<String, Any?>) {
        registerAction(event, params.toMap())
    }

    fun trackEvent(event: String, params: Map<String, Any?>) {
        registerAction(event, params)
    }

    fun sendEvent(event: String, vararg params: Pair<String, Any?>) {
        registerAction(event, params.toMap())
    }

    /** An event about a quote, with its category, theme and collection where known (absent ones left out). */
    fun logEventWithValue(event: String, quote: String?, category: String?, theme: String?, collection: String?) {
        registerAction(event, mapOf("Quote" to quote, "Category" to category, "Theme" to theme, "Collection" to collection).filterValues { it != null })
    }

    fun trackText(event: String, quote: String?, category: String?, theme: String?, collection: String?) =
        logEventWithValue(event, quote, category, theme, collection)

    fun trackScreen(screenName: String, vararg params: Pair<String, Any?>) {
        // The event name gets the suffix " - Viewed" after the screen name.
        registerAction("$screenName - Viewed", params.toMap())
    }

    fun logEventWithProperties(event: String, params: Map<String, Any?>) = registerAction(event, params)

    /** A paywall shown, with where it came from. */
    fun logScreenView(
        screenName: String, origin: String?, medium: String?, campaignName: String?,
        campaignVariant: String?, sourceScreen: String?, productPurchased: String?,
    ) = trackOriginEvent(screenName, origin, medium, campaignName, campaignVariant, sourceScreen, productPurchased)

    /** A screen's back event, with its parameters. */
    fun logScreenEvent(screenName: String, params: Map<String, Any>) = trackBackButton(screenName, params)

    fun trackScreenClosed(screenName: String) {
        // The event name gets the suffix " - Closed" with no parameters, though the default
        // properties are still set first.
        registerAction("$screenName - Closed")
    }

    fun logError(event: String, message: String?, module: String, params: Map<String, Any?> = emptyMap()) {
        // The given params go in last, so they can replace Message and Module.
        registerAction(event, mapOf("Message" to message, "Module" to module) + params)
    }

    // endregion

    object Events {
        /**
         * Event name read by callers outside this object.
         */
        val voicePlayed = "Voice Played"
    }
}

/** The same analytics entry point under the name most screens use. */
typealias AnalyticsManager2 = Analytics
