/*
 * Sends app analytics to every registered AnalyticsTracker and keeps the shared state behind it.
 * Most track methods build a property map and pass it to trackEvent, which takes a quote id from a
 * "Quote" value that is a UserQuote and calls dispatchAction. dispatchAction adds content metadata
 * to the properties, rebuilds global properties from settings, mood and device state, and sends
 * both to each tracker. The other property methods loop over the same tracker list. initialize
 * must run before restartSync, and a database install report waits under a lock until
 * flushPendingInstall sends it once setup is done.
 */
package com.velmerel.managers

import app.billing.AnalyticsTracker
import app.billing.productToMap
import app.billing.purchaseToMap
import analytics.EventPropertiesBuilder
import android.content.Context
import android.os.Build
import app.content.animatedTypes
import com.revenuecat.purchases.models.StoreProduct as ProductInfo
import app.billing2.BasePurchase as PurchaseInfo
import com.velmerel.AppInfo
import com.velmerel.model.Category
import com.velmerel.model.Theme
import com.velmerel.model.UserQuote
import app.content.ContentAccess
import device.DeviceInfo
import device.DeviceProperties
import onboarding2.AppOpenRecency
import app.debug.DebugInfoCollector
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import quotes.QuotePropertiesGenerator
import app.api.QuoteMetadataStore
import com.velmerel.model.themes.ThemePreview
import app.common.util.DateUtils
import app.common.util.toString
import app.util.Logger2
import java.util.concurrent.CopyOnWriteArrayList

object AnalyticsManager {

    /**
     * Built on first use, which is the first trackQuoteRead, and then reused for every later quote
     * read.
     */
    private val quotePropertiesLazy by lazy {
        createQuotePropertiesGenerator()
    }

    private fun createQuotePropertiesGenerator(): QuotePropertiesGenerator {
        return QuotePropertiesGenerator()
    }

    /** Looks up content metadata for a quote from the registered ContentMetadataStore. */
    private fun lookupContentMetadata(quoteId: String): Map<String, Any?> {
        // A QuoteMetadataStore must be registered with ServiceLocator before this lookup runs: a
        // missing entry gives null, and the non-null cast then throws.
        val store = ServiceLocator.getProviders()[QuoteMetadataStore::class]?.value as QuoteMetadataStore
        return store.getMetadata(quoteId)
    }

    /**
     * SupervisorJob keeps one failed child, such as a restartSync collection, from cancelling the
     * scope, so later restarts can still launch. Dispatchers.Default runs that collection off the
     * calling thread.
     */
    private val scope = CoroutineScope(
        Dispatchers.Default + SupervisorJob()
    )

    // Holds the install report until app setup is done.
    private var pendingInstallParams: Map<String, Any?>? = null
    /**
     * Guards pendingInstallParams between trackDatabaseInstall and flushPendingInstall, which may
     * run on different threads.
     */
    private val lock = Any()

    /**
     * Delegates.notNull throws IllegalStateException if read before initialize assigns it, and
     * restartSync reads both this field and userPropertiesGenerator.
     */
    private var appContext: Context by Delegates.notNull()
    private var analyticsJob: Job? = null
    private var userPropertiesGenerator: DebugInfoCollector by Delegates.notNull()

    /**
     * Copy-on-write lets trackers be added or removed while a loop is sending to them, because
     * each loop iterates over a snapshot. Duplicates are allowed, so a tracker added twice gets
     * every call twice.
     */
    private val analyticsHandlers = CopyOnWriteArrayList<AnalyticsTracker>()


    /**
     * Pairs each read-count threshold with the event name sent when that threshold is crossed.
     */
    private val readMilestones = listOf(
        1 to "Read 1 quotes",
        2 to "Read 2 quotes",
        3 to "Read 3 quotes",
        5 to "Read 5 quotes",
        10 to "Read 10 quotes",
        15 to "Read 15 quotes",
        20 to "Read 20 quotes",
        25 to "Read 25 quotes",
        50 to "Read 50 quotes",
        100 to "Read 100 quotes",
        250 to "Read 250 quotes",
        500 to "Read 500 quotes",
        1000 to "Read 1000 quotes",
        1500 to "Read 1500 quotes",
        2000 to "Read 2000 quotes"
    )

    /**
     * Several milestones can match one count, for example a count of 12 falls in the windows for 3
     * (3 to 12), 5 (5 to 14) and 10 (10 to 19). The persisted fired flags keep each milestone from
     * repeating.
     */
    private fun trackReadMilestones(quotesRead: Int) {
        readMilestones.forEach { (threshold, eventName) ->
            // Each milestone fires once, within ten reads after reaching it.
            if (quotesRead >= threshold && quotesRead < threshold + 10) {
                val fired = SettingsManager.isMilestoneFired(threshold)
                if (!fired) {
                    trackEvent(eventName)
                    // Marked after the event is sent. The flag is stored through SettingsManager,
                    // so it outlasts a restart.
                    SettingsManager.markMilestoneFired(threshold)
                }
            }
        }
    }

    /**
     * Rebuilt for every event, so each event carries the values as they are at dispatch time, not
     * at registration.
     */
    private fun buildGlobalProperties(): Map<String, Any?> {
        return buildMap {
            put("WatermarkActive", SettingsManager.isWatermarkEnabled())
            // With no current user the safe call yields null, and Kotlin's nullable toString
            // records the text "null".
            put("Mood", MoodManager.getCurrentUser()?.mood.toString())
            put("Mood Reason", MoodManager.getReasonsSummary())
            put("Moods Registered", MoodManager.getMoodHistory().size.toString())
            // Each sound flag is true only for a volume above zero.
            put("Theme Sound Status", SettingsManager.getThemeSoundVolume() > 0)
            put("Voice Sound Status", SettingsManager.getQuoteSoundVolume() > 0)
            put("Background Sound Status", SettingsManager.getBackgroundSoundVolume() > 0)
            put("Device Sound Status", SettingsManager.getDeviceSoundVolume() > 0)
            put("Ai Voices Active", AiVoicesTracker.isTtsReady())
            put("Paywalls Count", SettingsManager.getPaywallsViewedCount())
            put("Source", MotivationSourcePrefs.getMotivationSource())
            // buildMap's put and putAll overwrite, so a device or content key with the same name
            // replaces an earlier entry.
            putAll(DeviceProperties.toMap(DeviceInfo.current()))
            // Content-DB properties — only present when the content DB is actually active.
            if (ContentAccess.isEnabled()) {
                putAll(ContentAccess.contentExtras())
            }
        }
    }


    /**
     * The event name is built from screenName, so each screen gets its own event name.
     */
    fun trackCloseButtonTapped(screenName: String, params: Map<String, Any?> = emptyMap()) {
        return trackEvent("$screenName - Close Button Tapped", params)
    }

    fun trackDatabaseInstall(
        report: AppInfo.InstallReport,
    ) {
        // A missing error becomes an empty string, so the key is always present.
        val params: Map<String, Any?> = mapOf(
            "source" to report.source,
            "result" to if (report.isSuccess) "success" else "failure",
            "error" to (report.error ?: ""),
            "decode_ms" to report.decodeMs,
            "export_ms" to report.exportMs,
            "total_ms" to report.totalMs,
            "attempt" to report.attempt,
        )
        // The setup check and the storing of the report happen together under the lock. The event
        // itself is sent outside the lock, so tracker calls never run while it is held.
        val trackNow = synchronized(lock) {
            if (AppStartManager.isSetupDone()) true
            else { pendingInstallParams = params; false }
        }
        if (trackNow) {
            trackEvent("Content Database - Installed", params)
        }
    }

    /**
     * Takes the pending report and clears it in one locked step, so a report is sent at most once.
     * If nothing is pending, nothing is sent.
     */
    fun flushPendingInstall() {
        val pending = synchronized(lock) {
            pendingInstallParams.also { pendingInstallParams = null }
        }
        if (pending != null) {
            trackEvent("Content Database - Installed", pending)
        }
    }

    fun trackCopyText(quoteCopy: UserQuote, theme: Theme, origin: String) {
        return trackEvent(
            "Shared",
            mapOf(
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

    fun trackFavoritesCount(performedCount: Int, favoritesCount: Int) {
        // Both counts go out as super properties and as set-once properties.
        registerSuperProperties(
            "Favorites Count" to favoritesCount,
            "Number of Favorites performed" to performedCount
        )

        setOnceProperties(
            "Favorites Count" to favoritesCount,
            "Number of Favorites performed" to performedCount
        )

        // Only exact counts fire here, unlike the ten-read window for quote reads. For example, 5
        // sends "Favorited 5 quotes" and 3 sends nothing.
        if (listOf(1, 2, 5, 10, 15, 20, 25, 50, 100, 150, 250, 500, 1000, 1500, 2000).contains(performedCount)) {
            trackEvent(String.format("Favorited %d quotes", performedCount))
        }
    }

    fun trackAppOpenedAfter() {
        // The previous date is read before today's date is saved over it. On the first open it is
        // null, so the date is stored but no event is sent.
        val dateOpen = SettingsManager.getDateOpen()
        SettingsManager.setDateOpen(DateUtils.today())
        dateOpen?.let {
            val daysSinceLastOpen = DateUtils.daysSince(dateOpen)
            trackEventWithPair("App - Opened after", "days" to daysSinceLastOpen)

            // Sends the recency label as its own event, except when the days map to
            // AppOpenRecency.None.
            AppOpenRecency.fromDays(daysSinceLastOpen).takeIf { it != AppOpenRecency.None }
                ?.also { trackEvent(it.label) }
        }
    }

    fun registerParams(params: Map<String, Any?>) {
        // Accepts params but records nothing.
    }

    fun trackMarketSource(context: Context) {
        val pm = context.packageManager
        // API 30 and later uses getInstallSourceInfo and older versions use
        // getInstallerPackageName. If the lookup throws, runCatching drops it and no Market
        // property is set. A null installer is recorded as "Unknown".
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                pm.getInstallSourceInfo(context.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                pm.getInstallerPackageName(context.packageName)
            }
        }.onSuccess { source ->
            setOnceProperties("Market" to (source ?: "Unknown"))
        }
    }

    /**
     * Unlike registerSuperProperties, this sends the same map to each tracker both as super
     * properties and as set-once properties. The map is built once, and for a duplicate key the
     * last pair wins.
     */
    fun setSuperProperties(vararg pair: Pair<String, Any?>) {
        val props = pair.toMap()
        for (handler in analyticsHandlers) {
            handler.setSuperProperties(props)
            handler.setOnceProperties(props)
        }
    }

    fun trackQuoteRead(
        quoteRead: UserQuote,
        theme: ThemePreview?,
        category: Category? = null,
        following: Boolean? = null,
        origin: String = "Feed"
    ) {

        // Increments the stored count and then reads it back, so every later step sees the new
        // total.
        SettingsManager.setQuotesRead(SettingsManager.getQuotesRead() + 1)

        val quotesRead = SettingsManager.getQuotesRead()

        // Sent before the event, so the tracker already has the new read count when "Read Quote"
        // goes out.
        setSuperProperties("Read Count" to quotesRead)

        val topics = category?.id ?: CategoryManager.getOwnMixId()

        // Any saved edit theme makes the name "Custom", whatever theme was passed in.
        val themeName: String? = when (ThemeManager.loadEditTheme()) {
            null -> theme?.name
            else -> "Custom"
        }

        // "Quote" holds the UserQuote object so that trackEvent can take its id. When the content
        // DB is enabled it is replaced by the text, and the id then travels as "quoteId" instead.
        val myquotes = mutableMapOf(
            "Quote" to quoteRead,
            "Category" to topics,
            "Topics" to CategoryManager.getOwnMixIdsString(),
            "Theme" to themeName,
            "Origin" to origin,
        )

        // "Following" is added only when the caller gave a value.
        if (following != null) myquotes["Following"] = following
        // Merging overwrites, so a generated key with the same name replaces the entry set above,
        // "Quote" included.
        myquotes += quotePropertiesLazy.generate(quoteRead)

        // Add content extras if Content-DB is active
        if (ContentAccess.isEnabled()) {
            // Once "Quote" is a String, trackEvent's UserQuote cast gives a null quote id for this
            // event.
            myquotes["Quote"] = quoteRead.quote
            myquotes += buildQuoteExtras(quoteRead.id)
        }

        trackEvent("Read Quote", myquotes)

        // Checked after the event, with the same count that was sent as "Read Count".
        trackReadMilestones(quotesRead)
    }

    fun trackSearch(text: String?, results: Int) {
        trackEvent("Searched", mapOf(
            "Text" to text,
            "Results" to results.toString()
        ))
    }

    fun trackQuoteShared(
        theme: ThemePreview?,
        type: String?,
        actualQuote: UserQuote,
        shareOrigin: String?,
        origin: String? = null,
        category: String? = null,
        suborigin: String? = null,
        quoteMoved: Boolean = false,
        quoteRotated: Boolean = false
    ) {
        val themeType = theme?.cover?.type
        return trackEvent(
            "Shared",
            mapOf(
                "type" to type,
                "Suborigin" to suborigin,
                "Theme" to theme?.name,
                "Category" to (category ?: CategoryManager.getOwnMixId()),
                "Topics" to CategoryManager.getOwnMixIdsString(),
                "Quote" to actualQuote.quote,
                "Quote Id" to actualQuote.id,
                "Share Origin" to shareOrigin,
                "Animated" to animatedTypes.contains(themeType).toString(),
                "Origin" to origin,
                "Quote Source" to actualQuote.origin,
                "Quote Moved" to quoteMoved.toString(upperCase = false),
                "Quote Rotated" to quoteRotated.toString(upperCase = false),
            )
        )


    }

    /**
     * Sends only the quote text, with no quote id, so trackEvent finds no quote id for this event.
     */
    fun trackThemeShared(theme: Theme?, type: String?, quote: String, shareOrigin: String?) {
        return trackEvent(
            "Shared",
            mapOf(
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
        trackEvent(
            "Supabase Sync Error", mapOf(
                "Error" to error,
                "Message" to message
            )
        )
    }

    /**
     * Sends super properties only and builds a new map for each tracker. For a duplicate key the
     * last pair wins.
     */
    fun registerSuperProperties(vararg pairs: Pair<String, Any?>) {
        for (handler in analyticsHandlers) {
            handler.setSuperProperties(pairs.toMap())
        }
    }

    fun setOnceProperties(vararg pairs: Pair<String, Any?>) {
        for (handler in analyticsHandlers) {
            handler.setOnceProperties(pairs.toMap())
        }
    }

    object MarketingConsentEvents {
        fun trackMarketingGranted() {
            // Reads the consent flag at call time and sends it as a super property.
            registerSuperProperties("Marketing Granted" to SettingsManager.isMarketingGranted())
        }
    }

    fun addProfileProperties(properties: Map<String, Any?>) {
        for (handler in analyticsHandlers) {
            handler.addProfileProperties(properties)
        }
    }

    /**
     * List.remove drops only the first match, so a tracker that was added twice stays registered
     * once.
     */
    fun removeAnalyticsTracker(analyticsHandler: AnalyticsTracker) {
        analyticsHandlers.remove(analyticsHandler)
    }

    /**
     * Carries the quote id under "quoteId" together with the content's native language.
     */
    fun buildQuoteExtras(quoteId: String): Map<String, Any?> {
        return mapOf(
            "quoteId" to quoteId,
            "native_language" to ContentAccess.nativeLanguage(),
        )
    }

    /**
     * Passes the keys to each tracker's unsetUserProperties. The effect is up to each tracker.
     */
    fun unsetUserProperties(vararg keys: String) {
        for (handler in analyticsHandlers) {
            handler.unsetUserProperties(keys.toList())
        }
    }

    /**
     * Passes the keys to each tracker's removeUserProperties, which is a separate call from
     * unsetUserProperties.
     */
    fun removeUserProperties(vararg keys: String) {
        for (handler in analyticsHandlers) {
            handler.removeUserProperties(keys.toList())
        }
    }

    fun addAnalyticsTracker(vararg analyticsHandler: AnalyticsTracker) {
        analyticsHandlers.addAll(analyticsHandler)
    }


    object ThemeMixEvents {
        val themeMixViewed = "Theme Mix screen - Viewed"
    }

    object OnboardingEvents {
        /**
         * Builds onboarding event names from a screen prefix and an action.
         */
        fun onboardingScreenEvent(eventPrefix: String, action: String) =
            "Onboarding $eventPrefix Screen - $action"

        fun continueButtonTapped(eventPrefix: String) =
            onboardingScreenEvent(eventPrefix, "Continue Button Tapped")

        fun optionsSelected(eventPrefix: String) = "$eventPrefix  - Options selected"
        fun ctaButtonTapped(eventPrefix: String) = "$eventPrefix  - CTA Button Tapped"
    }

    object MainScreenEvents {
        private const val categoriesButtonTapped = "Main Screen - Categories Button Tapped"
        private const val themeButton = "Theme Button"

        private const val profileButtonTapped = "Main Screen - Profile Button Tapped"

        private const val reframeThoughtsButtonTapped =
            "Main Screen - Reframe Thoughts Button Tapped"

        private const val reframeThoughtsTooltipViewed =
            "Main Screen - Reframe Thoughts Tooltip Viewed"

        private const val mainSoundsButtonTapped = "Main Screen - Sounds Button Tapped"
        private const val streakCounterTapped = "Main Screen - Streak Counter Tapped"


        private const val soundsTooltipViewed =
            "Main Screen - Sounds Tooltip Viewed"

        private const val categoryTooltipViewed =
            "Main Screen - Category Tooltip Viewed"

        private const val categoryTooltipTapped =
            "Main Screen - Category Tooltip Tapped"

        val bookmarkTooltipViewed = "Main Screen - Bookmark Tooltip Viewed"

        val goalProgressBarTapped = "Main Screen - Goal Progress Bar Tapped"

        val wordInformationButtonTapped = "Main Screen - Word Information Button Tapped"
        val shareTooltipViewed = "Main Screen - Share Tooltip Viewed"
        val practiceButtonTapped = "Main Screen - Practice Button Tapped"
        val newBadgeViewed = "Main Screen - New Badge Viewed"

        val moreInformationTooltipViewed = "Main Screen - More Information Tooltip Viewed"
        val soundsButtonTapped = "Main Screen - Sounds Button Tapped"

        private const val voiceQuoteFailed = "Main Screen - Voice Quote Failed"
    }

    /** The same as trackBackButtonTapped, under the name the older screen saver introduction calls. */
    fun trackBackTapped(screenName: String) = trackBackButtonTapped(screenName)

    /**
     * The event name is built from the screen name, and params is passed on unchanged.
     */
    fun trackBackButtonTapped(screenName: String, params: Map<String, Any?> = emptyMap()) {
        return trackEvent("$screenName - Back Button Tapped", params)
    }

    fun trackErrorEvent(
        event: String,
        errorCode: String,
        origin: String,
        additionalParams: Map<String, Any?> = emptyMap()
    ) {
        // With map plus, additionalParams wins on a key clash, so it can replace "Code" or
        // "Origin".
        trackEvent(
            event,
            mapOf(
                "Code" to errorCode,
                "Origin" to origin,
            ) + additionalParams
        )
    }

    fun trackCategoryViewed(categoryId: String) {
        trackEvent("Categories Screen - Category Viewed", mapOf("Category" to categoryId))
    }

    /**
     * Asks every registered tracker to flush.
     */
    fun flush() {
        for (handler in analyticsHandlers) {
            handler.flush()
        }
    }

    fun initialize(application: Context) {
        // Stores the application context rather than the caller's context, so the singleton holds
        // nothing tied to a screen.
        appContext = application.applicationContext
        userPropertiesGenerator = DebugInfoCollector()
    }

    @JvmStatic
    fun trackEvent(action: String, params: Map<String, Any?> = emptyMap()) {
        // A quote id is found only when "Quote" holds a UserQuote. A String or a missing value
        // gives null.
        val quoteId = (params["Quote"] as? UserQuote)?.id
        dispatchAction(action, params, quoteId)
    }

    /** trackEvent with one property, or none, under the forms the older trial paywall calls. */
    fun trackEvent(action: String, value: Pair<String, Any?>) = trackEvent(action, mapOf(value))

    /** The same, under the name the onboarding paywall calls. */
    fun trackEventWith(action: String, value: Pair<String, Any?>) = trackEvent(action, value)

    /**
     * Sends the event with no properties.
     */
    fun track(action: String) = trackEvent(action)

    /** The same as trackEvent, under the name the older challenge page calls. */
    fun logEventWithProperties(action: String, params: Map<String, Any?>) = trackEvent(action, params)

    @JvmStatic
    fun trackEventWithPair(action: String, value: Pair<String, Any?>) {
        trackEvent(action, mapOf(value))
    }

    fun restartSync() {
        // Cancels any earlier collection so that only the newest one keeps running.
        analyticsJob?.cancel()

        analyticsJob = scope.launch {
            val userProperties = userPropertiesGenerator.collect(appContext)
            for (handler in analyticsHandlers) {
                // Collected properties go to each tracker as set-once properties first and then as
                // super properties.
                handler.setOnceProperties(userProperties)
                handler.setSuperProperties(userProperties)
            }
        }

    }

    fun dispatchAction(
        action: String,
        params: Map<String, Any?>,
        quoteId: String?
    ) {
        // Enrichment and logging run before the blank check, so a blank action is still enriched
        // and logged but never sent.
        val enrichedParams = EventPropertiesBuilder.build(action, params, quoteId) { lookupContentMetadata(it) }

        Logger2.log("AnalyticsManager","registerAction() called with: action = $action, params = $enrichedParams")

        if (action.isBlank()) {
            return
        }

        // Computed once per event and given to each tracker as super properties just before its
        // trackEvent call.
        val globalProperties = buildGlobalProperties()

        for (handler in analyticsHandlers) {
            handler.setSuperProperties(globalProperties)
            handler.trackEvent(action, enrichedParams)
        }
    }

    fun trackPaywallEvent(
        action: String,
        origin: String?,
        originTheme: String?,
        originCategory: String?,
        suborigin: String?,
        sourceScreen: String?,
        productPurchased: String? = null,
        purchase: PurchaseInfo? = null,
        product: ProductInfo? = null,
        entryPoint: String? = null,
    ) {
        // A missing purchase or product adds no keys.
        val purchaseProps = purchase?.purchaseToMap() ?: emptyMap()

        val productProps = product?.productToMap() ?: emptyMap()

        val entryPointProp = entryPoint?.let { mapOf("Entry Point" to it) } ?: emptyMap()
        // Merge order is base, then purchase, then product, then entry point. A later map wins on
        // a key clash.
        trackEvent(
            action, mapOf(
                "Origin" to origin,
                "Origin Theme" to originTheme,
                "Origin Category" to originCategory,
                "Suborigin" to suborigin,
                "Source Screen" to sourceScreen,
                "Paywalls Count" to SettingsManager.getPaywallsViewedCount(),
                "Product Purchased" to productPurchased
            ) + purchaseProps + productProps + entryPointProp
        )
    }


    fun setUserProperty(property: Pair<String, Any?>) {
        for (handler in analyticsHandlers) {
            // Sends one user property to each tracker, wrapped in a single-entry map.
            handler.setUserProperties(mapOf(property))
        }
    }

    /**
     * Tracks [name] with [params], as trackEvent does.
     */
    @JvmStatic
    fun registerAction(name: String, params: Map<String, Any?> = emptyMap()) {
        // Behaves the same as trackEvent.
        trackEvent(name, params)
    }

    /** A setting changed on [screenName]: the setting's key and its new value. */
    fun trackConfigChange(key: String, value: String, screenName: String) {
        // The screen name is only part of the event name and is not sent as a property.
        trackEvent("$screenName - Config Changed", mapOf("Key" to key, "Value" to value))
    }
}
