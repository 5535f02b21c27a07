/*
 * Holds one pending launch request (action, data URI and extras) taken from an activity intent or
 * a notification payload, then routes it to a screen or a UI event and resets it. setIntent or
 * handleNotificationData fills the shared state. handleDeeplink reads it, checks the action first,
 * then matches the URI string against DeeplinkUri patterns in a fixed order. It either starts
 * activities through startActivityWithTransition or passes UiEvent values to the caller's
 * callback, and clears the state afterwards. The shortcut builders make VIEW intents tagged
 * origin=shortcut, which isShortcut later recognises to add shortcut analytics.
 */
package com.velmerel.managers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.auth.AuthManager
import keys.HostActivity
import app.flags.FeatureFlag
import app.flags.FeatureFlags
import app.menu.AppType
import practice.PracticeType
import app.res.StringIds
import app.share.ShareTrackingParser
import app.templates.hasPlaceholder
import app.util.FeatureGate
import app.util.IntentExtras
import app.util.Logger2
import app.util.TextUtils2
import app.util.TransitionType
import app.util.startActivityWithTransition
import app.common.util.parseDate
import auth.SupabaseSessionStore
import com.velmerel.advent.AdventManager
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import com.velmerel.view.advent.AdventCalendarActivity
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.menu.more.AppIconActivity
import com.velmerel.view.menu.more.PracticeActivity
import com.velmerel.view.menu.more.collections.CollectionsActivity
import com.velmerel.view.menu.settings.login.AccountActivity
import com.velmerel.view.menu.settings.login.AccountSupabaseActivity
import com.velmerel.view.menu.settings.login.LoginActivity
import com.velmerel.view.menu.settings.subscription.ManageSubscriptionActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import com.velmerel.view.refund.RefundActivity
import com.velmerel.view.stats.StatsActivity
import java.util.UUID

/**
 * State lives in a process-wide object, so a second setIntent or handleNotificationData before
 * handleDeeplink replaces the first request rather than queueing it.
 */
object DeeplinkManager {

    /**
     * Public setter lets other code inject a URI directly; the getter is static for Java callers.
     */
    var deeplinkUri: Uri? = null
        @JvmStatic get

    /**
     * Selects the action-based branches in handleDeeplink; when null, only URI pattern matching
     * applies.
     */
    private var action: String? = null

    /**
     * Never null: a missing bundle becomes Bundle.EMPTY, so reads in handleDeeplink need no null
     * checks. Only this object can replace it.
     */
    var extras: Bundle = Bundle.EMPTY
        @JvmStatic get
        private set

    /**
     * Copies all three parts of the intent, overwriting any pending state, including state set by
     * handleNotificationData.
     */
    fun setIntent(intent: Intent) {
        action = intent.action
        deeplinkUri = intent.data
        extras = intent.extras ?: Bundle.EMPTY
    }

    /**
     * A null bundle leaves the pending state untouched. The "deeplink" key wins over "quote", so a
     * bundle with both is routed as a deeplink notification.
     */
    fun handleNotificationData(bundle: Bundle?) {
        if (bundle == null) return

        if (bundle.containsKey("deeplink")) {
            action = "com.velmerel.view.deeplink.OPEN_APP_FROM_DEEPLINK_NOTIFICATION"
            // A missing deeplink string parses to an empty URI, so later pattern matching sees ""
            // rather than null.
            deeplinkUri = Uri.parse(bundle.getString("deeplink") ?: "")
            extras = bundle
        } else if(bundle.containsKey("quote")) {
            // Only action and extras change here; deeplinkUri keeps whatever value it already had.
            action = "com.velmerel.view.deeplink.OPEN_APP_FROM_PUSH_NOTIFICATION"
            extras = bundle
        } else {
            // Resets action and extras but keeps any earlier deeplinkUri.
            action = null
            extras = Bundle.EMPTY
        }
    }

    /**
     * Returns true when a branch claimed the request. The first matching condition wins, so branch
     * order matters: action checks come before URI checks, and the pathRoute branch precedes the
     * specific routes. If that branch matches but its path is excluded, the result is false and no
     * later route is tried.
     */
    fun handleDeeplink(activity: HostActivity, handleAction: (UiEvent) -> Unit): Boolean {
        Logger2.log("DeeplinkManager", "$deeplinkUri")

        var deeplinkHandled = false
        // The full URI string is used for matching and tracking; with no URI it is "", so every
        // pattern is tested against an empty string.
        val textWithoutTracker = deeplinkUri?.toString() ?: ""
        var extra = ""
        val pathSegments = deeplinkUri?.pathSegments ?: emptyList<String>()
        // The map starts with the URL, and the origin is copied from extras when present. It is
        // only sent at the end, and only if something was handled.
        val trackingMap = mutableMapOf<String, String?>("URL" to textWithoutTracker)
        if (extras.containsKey(IntentExtras.ORIGIN)) {
            trackingMap[IntentExtras.ORIGIN] = extras.getString(IntentExtras.ORIGIN)
        }
        when {
            // Coming from text shared to the app
            action == Intent.ACTION_SEND && listOf("vocabulary", "zalrovia").contains("motivation") -> {
                deeplinkHandled = true
                // Shared text carries no link, so URL is dropped and the shared word is tracked
                // instead. The text then opens the AddOwn section.
                trackingMap.remove("URL")
                trackingMap[IntentExtras.ORIGIN] = "External share"
                trackingMap["Word"] = extras.getString(Intent.EXTRA_TEXT)
                val i = Intent(activity, MainMenuActivity::class.java)
                i.putExtra(IntentExtras.SECTION, AppType.AddOwn.name)
                i.putExtra(IntentExtras.SHARED_TEXT, extras.getString(Intent.EXTRA_TEXT))
                activity.startActivityWithTransition(i, TransitionType.Horizontal)
            }
            // Coming from a push notification
            action == "com.velmerel.view.deeplink.OPEN_APP_FROM_PUSH_NOTIFICATION" -> {
                deeplinkHandled = true

                AnalyticsManager.trackEvent(
                    "Receive remote notification", mapOf(
                        "type" to "Push",
                        "Body" to extras.getString("body")
                    )
                )
                val i = Intent(activity, QuotesHomeActivity::class.java)
                i.action = "com.velmerel.reminder.ACTION_VIEW_REMOTE_QUOTE"
                // Builds a UserQuote from the "quote" extra; if that extra is absent, the put
                // value is null. Example: "<date> %% Hello *[Ann]*" gives a date prefix and quote
                // "Hello *[Ann]*". The match "*[Ann]*" is swapped for "*name*", and the markers
                // are stripped to give placeholder value "Ann".
                i.putExtra(IntentExtras.EXTRA_NOTIFICATION_MESSAGE, extras.getString("quote")?.let { quoteText ->
                    // An optional date prefix is separated from the quote by " %% "
                    val placeholderRegex = Regex("\\*\\[(.*?)]\\*")
                    val markerRegex = Regex("(\\*\\[|]\\*)")
                    // With no " %% " separator there is one part, so there is no date. With three
                    // or more parts, the first is the date, the last is the quote, and middle
                    // parts are discarded.
                    val parts = quoteText.split(" %% ")
                    val serverDate = if (parts.size > 1) parts.first()
                        .parseDate("EEE, d MMMM yyyy", LanguageManager.getLocale(SettingsManager.getLanguage())) else null
                    val quote = parts.last()

                    // Timestamp falls back to 0 when there is no prefix or parsing yields null.
                    val timestamp = serverDate?.time ?: 0L

                    if (placeholderRegex.containsMatchIn(quote)) {
                        // Only the first *[...]* is extracted. replace swaps every occurrence of
                        // that exact text, so a repeated "*[Ann]*" becomes "*name*" twice, while a
                        // different "*[Bob]*" stays literal.
                        val match = placeholderRegex.find(quote)
                        val name = match?.value ?: ""
                        val quoteWithPlaceholder = quote.replace(name, "*name*")
                        val contentWithoutMarkers = markerRegex.replace(name, "")
                        val placeholders = listOf(
                            Placeholder("*name*", contentWithoutMarkers)
                        )
                        UserQuote(quoteWithPlaceholder, placeholders, date = timestamp)
                    } else if (quote.hasPlaceholder()) {
                        // For quotes that already use a placeholder, the saved username fills it.
                        // An empty saved name leaves the placeholder list empty.
                        val saved = UsernameHistory.getUsernameOrEmpty()
                        val placeholders =
                            if (saved.isNotEmpty()) listOf(Placeholder("*name*", saved)) else emptyList()
                        UserQuote(quote, placeholders, date = timestamp)
                    } else {
                        UserQuote(quote, date = timestamp)
                    }
                })
                // Source, type and body are passed on so the receiving screen can attribute the
                // open.
                i.putExtra(IntentExtras.SOURCE, "Notification")
                i.putExtra("type", "Push")
                i.putExtra("body", extras.getString("body"))
                activity.startActivityWithTransition(i, TransitionType.Horizontal)
            }
            // Coming from a deeplink notification
            action == "com.velmerel.view.deeplink.OPEN_APP_FROM_DEEPLINK_NOTIFICATION" -> {
                // The receive event is skipped only when "notified" is true; a missing flag
                // defaults to false, so the event is logged.
                if(extras.getBoolean("notified", false).not()) {
                    AnalyticsManager.trackEvent(
                        "Receive remote notification", mapOf(
                            "type" to "Deeplink",
                            "Body" to extras.getString("body")
                        )
                    )
                }
                val trackingParams = mapOf<String, Any?>(
                    "type" to "Deeplink",
                    "Body" to (extras.getString("body") ?: "")
                )
                // Both launch events fire on every deeplink notification, regardless of whether
                // routing succeeds below.
                AnalyticsManager.trackEvent("Launch from notification", trackingParams)
                AnalyticsManager.trackEvent("Deeplink - Notification Launched", trackingParams)
                // An optional extra share event fires only when its name is non-blank. Its
                // parameters are parsed from a single string extra.
                extras.getString("share_tracking_event")?.takeIf { it.isNotBlank() }?.let { eventName ->
                    AnalyticsManager.trackEvent(
                        eventName,
                        ShareTrackingParser.parse(extras.getString("share_tracking_params"))
                    )
                }
                // The whole URI string is handed to the host as a route unless FlavorFeatures
                // lists it. In that case the result stays false, and since this branch was already
                // chosen, no URI pattern below is tried.
                if (textWithoutTracker !in FlavorFeatures.getFeatures()) {
                    deeplinkHandled = true
                    handleAction(UiEvent.ResultNavigation(textWithoutTracker))
                }
            }
            // Coming from a sale shortcut
            pathSegments.firstOrNull() == "sale" && isShortcut() -> {
                deeplinkHandled = true
                AnalyticsManager.trackEvent("Shortcut - Sale Offer Tapped")
                handleAction(UiEvent.ShowSaleBottomSheet)
            }
            DeeplinkUri.pathRoute().matches(textWithoutTracker) -> {
                val path = pathSegments.firstOrNull() ?: deeplinkUri?.host ?: ""
                // A route listed in FlavorFeatures is left unhandled, and the remaining branches
                // are not tried.
                if (path !in FlavorFeatures.getFeatures()) {
                    handleAction(UiEvent.ResultNavigation(path))
                    deeplinkHandled = true
                }
            }
            // Coming from a reminder shortcut
            DeeplinkUri.reminders().matches(textWithoutTracker) -> {
                deeplinkHandled = true
                // Reminders opens for any origin; only the analytics event depends on the shortcut
                // tag.
                if (isShortcut()) AnalyticsManager.trackEvent("Shortcut - Reminders Tapped")
                val i = Intent(activity, MainMenuActivity::class.java)
                i.putExtra(IntentExtras.SECTION, AppType.Reminders.name)
                activity.startActivityWithTransition(i, TransitionType.Horizontal)
            }
            DeeplinkUri.appIcon().matches(textWithoutTracker) -> {
                deeplinkHandled = true
                val i = Intent(activity, AppIconActivity::class.java)
                activity.startActivityWithTransition(i, TransitionType.Horizontal)
            }
            // Coming from a widget shortcut
            DeeplinkUri.widgets().matches(textWithoutTracker) -> {
                deeplinkHandled = true
                if (isShortcut()) AnalyticsManager.trackEvent("Shortcut - Widgets Tapped")
                val i = Intent(activity, MainMenuActivity::class.java)
                i.putExtra(IntentExtras.SECTION, AppType.Widget.name)
                activity.startActivityWithTransition(i, TransitionType.Horizontal)
            }
            DeeplinkUri.favorites().matches(textWithoutTracker) -> {
                deeplinkHandled = true
                val i = Intent(activity, MainMenuActivity::class.java)
                i.putExtra(IntentExtras.SECTION, AppType.Favorites.name)
                activity.startActivityWithTransition(i, TransitionType.Horizontal)
            }
            DeeplinkUri.share().matches(textWithoutTracker) -> {
                deeplinkHandled = true
                handleAction(UiEvent.Share("share"))
            }
            // Needs at least one path segment, which is decoded as the quote text. A fresh UUID is
            // made on each open, so reopening the same link gives a different id. CLEAR_TOP with
            // SINGLE_TOP lets an existing QuotesHomeActivity in the task receive the intent
            // instead of a new copy.
            DeeplinkUri.shareQuote().matches(textWithoutTracker) && pathSegments.lastOrNull() != null -> {
                deeplinkHandled = true
                val i = Intent(activity, QuotesHomeActivity::class.java)
                i.action = "com.velmerel.reminders.ACTION_SHARE_QUOTE"
                i.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                val quote = UserQuote(
                    id = UUID.randomUUID().toString(),
                    quote = TextUtils2.decodeSegment(pathSegments.last()),
                )
                i.putExtra(IntentExtras.QUOTE_DATA, quote)
                i.putExtra("Origin", "Reminder Notification")
                activity.startActivityWithTransition(i, TransitionType.None)
            }
            DeeplinkUri.openQuote().matches(textWithoutTracker) && pathSegments.lastOrNull() != null -> {
                deeplinkHandled = true
                val rawQuote = TextUtils2.decodeSegment(pathSegments.last())
                // The decoded quote is also recorded under widget_message and sent with the final
                // tracking event.
                trackingMap["widget_message"] = rawQuote
                val i = Intent(activity, QuotesHomeActivity::class.java)
                i.action = "com.velmerel.quotes.ACTION_OPEN_QUOTE"
                i.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                            or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                val quoteData = UserQuote(
                    id = UUID.randomUUID().toString(),
                    quote = TextUtils2.decodeSegment(pathSegments.last()),
                )
                i.putExtra(IntentExtras.QUOTE_DATA, quoteData)
                activity.startActivityWithTransition(i, TransitionType.None)
            }
            DeeplinkUri.ad().matches(textWithoutTracker) -> {
                // Every "ad-" substring is removed from the last segment, e.g. "ad-summer" becomes
                // "summer", before it is passed as the ad identifier.
                val adString = pathSegments.last().replace("ad-", "")
                deeplinkHandled = true
                handleAction(UiEvent.ShowAppAd(adString))
            }
            DeeplinkUri.main().matches(textWithoutTracker) -> {
                // The main route either asks the host to navigate to "profile" or opens the Main
                // section of MainMenuActivity.
                deeplinkHandled = true
                if (listOf("vocabulary", "zalrovia").contains("motivation")) {
                    handleAction(UiEvent.ResultNavigation("profile"))
                } else {
                    val i = Intent(activity, MainMenuActivity::class.java)
                    i.putExtra(IntentExtras.SECTION, AppType.Main.name)
                    activity.startActivityWithTransition(i, TransitionType.Horizontal)
                }
            }
            DeeplinkUri.settings().matches(textWithoutTracker) -> {
                deeplinkHandled = true
                val i = Intent(activity, MainMenuActivity::class.java)
                i.putExtra(IntentExtras.SECTION, AppType.Settings.name)
                activity.startActivityWithTransition(i, TransitionType.Horizontal)
            }
            DeeplinkUri.mute().matches(textWithoutTracker) -> {
                deeplinkHandled = true
                val i = Intent(activity, MainMenuActivity::class.java)
                i.putExtra(IntentExtras.SECTION, AppType.Mute.name)
                activity.startActivityWithTransition(i, TransitionType.Horizontal)
            }
            DeeplinkUri.collections().matches(textWithoutTracker) -> {
                deeplinkHandled = true
                val i = Intent(activity, CollectionsActivity::class.java)
                activity.startActivityWithTransition(i, TransitionType.Horizontal)
            }
            DeeplinkUri.addOwn().matches(textWithoutTracker) -> {
                deeplinkHandled = true
                val i = Intent(activity, MainMenuActivity::class.java)
                i.putExtra(IntentExtras.SECTION, AppType.AddOwn.name)
                activity.startActivityWithTransition(i, TransitionType.Horizontal)
            }
            DeeplinkUri.history().matches(textWithoutTracker) -> {
                deeplinkHandled = true
                val i = Intent(activity, MainMenuActivity::class.java)
                i.putExtra(IntentExtras.SECTION, AppType.History.name)
                activity.startActivityWithTransition(i, TransitionType.Horizontal)
            }
            DeeplinkUri.subscription().matches(textWithoutTracker) -> {
                deeplinkHandled = true
                val i = Intent(activity, ManageSubscriptionActivity::class.java)
                activity.startActivityWithTransition(i, TransitionType.Horizontal)
            }
            DeeplinkUri.wallpapers().matches(textWithoutTracker) -> {
                // When the flavor lists "wallpapers", the link is deliberately reported as
                // unhandled so the caller sees false; otherwise the Wallpapers section opens.
                if (FlavorFeatures.getFeatures().contains("wallpapers")) {
                    deeplinkHandled = false
                } else {
                    deeplinkHandled = true
                    if (isShortcut()) AnalyticsManager.trackEvent("Shortcut - Wallpapers Tapped")
                    val i = Intent(activity, MainMenuActivity::class.java)
                    i.putExtra(IntentExtras.SECTION, AppType.Wallpapers.name)
                    activity.startActivityWithTransition(i, TransitionType.Horizontal)
                }
            }
            DeeplinkUri.stats().matches(textWithoutTracker) -> {
                // Counted as handled even when FeatureGate is off, in which case nothing opens.
                deeplinkHandled = true
                if (FeatureGate.isEnabled()) {
                    if (isShortcut()) AnalyticsManager.trackEvent("Shortcut - Stats Tapped")
                    val i = Intent(activity, StatsActivity::class.java)
                    activity.startActivityWithTransition(i, TransitionType.Horizontal)
                }
            }
            else -> {
                // These routes are matched without acting on the result
                DeeplinkUri.ignoredRoute().matches(textWithoutTracker)
                DeeplinkUri.otherIgnoredRoute().matches(textWithoutTracker)
                // Reached only when no outer pattern matched, with the same first-match rule.
                when {
                    DeeplinkUri.advent().matches(textWithoutTracker) && FeatureFlags.isEnabled(FeatureFlag.AdventCalendar) -> {
                        deeplinkHandled = true
                        // Marked handled whenever the flag is on, even if the calendar is not
                        // active and nothing opens. Origin comes from the URI's "origin" query
                        // value and defaults to "Push" when it is missing or blank.
                        if (AdventManager.isAdventActive()) {
                            val i = Intent(activity, AdventCalendarActivity::class.java)
                            i.putExtra(IntentExtras.ORIGIN, deeplinkUri
                                ?.getQueryParameter("origin")
                                ?.takeIf { it.isNotBlank() }
                                ?: "Push")
                            activity.startActivityWithTransition(i, TransitionType.Horizontal)
                        }
                    }
                    DeeplinkUri.practice().matches(textWithoutTracker) -> {
                        deeplinkHandled = true
                        // Shortcut analytics fire before choosing between host navigation to
                        // "practice" and opening PracticeActivity with the regular practice type.
                        if (isShortcut()) AnalyticsManager.trackEvent("Shortcut - Practice Tapped")
                        if (listOf("vocabulary", "zalrovia").contains("motivation")) {
                            handleAction(UiEvent.ResultNavigation("practice"))
                        } else {
                            val i = Intent(activity, PracticeActivity::class.java)
                            i.putExtra("practice_type", PracticeType.Regular)
                            activity.startActivityWithTransition(i, TransitionType.Horizontal)
                        }
                    }
                    DeeplinkUri.sounds().matches(textWithoutTracker) -> {
                        // Same rule as wallpapers: the "settings-sounds" flavor feature makes this
                        // link unhandled; otherwise the Sounds section opens.
                        if (FlavorFeatures.getFeatures().contains("settings-sounds")) {
                            deeplinkHandled = false
                        } else {
                            deeplinkHandled = true
                            val i = Intent(activity, MainMenuActivity::class.java)
                            i.putExtra(IntentExtras.SECTION, AppType.Sounds.name)
                            activity.startActivityWithTransition(i, TransitionType.Horizontal)
                        }
                    }
                    DeeplinkUri.webLink().matches(textWithoutTracker) -> {
                        deeplinkHandled = true
                        // The target comes from the "url" query value. Only http or https schemes
                        // are opened, compared without case, and a null scheme matches neither.
                        // The link counts as handled even when nothing is opened.
                        extra = deeplinkUri?.getQueryParameter("url") ?: ""
                        if (extra.isNotEmpty()) {
                            val uri = Uri.parse(extra)
                            val scheme = uri.scheme
                            if (scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)) {
                                val newIntent = Intent(Intent.ACTION_VIEW, uri)
                                newIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                                // NEW_TASK is added because the browser intent is started from the
                                // base context rather than the activity.
                                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                activity.baseContext.startActivity(newIntent)
                            }
                        }
                    }
                    DeeplinkUri.motivation().matches(textWithoutTracker) -> {
                        deeplinkHandled = true
                        // Sends the user to the store listing for the given package id.
                        ExternalLinks.openPlayStore(activity, "com.velmerel.motivation")
                    }
                    DeeplinkUri.refund().matches(textWithoutTracker) -> {
                        deeplinkHandled = true
                        val i = Intent(activity, RefundActivity::class.java)
                        activity.startActivityWithTransition(i, TransitionType.Horizontal)
                    }
                    DeeplinkUri.existingAccount().matches(textWithoutTracker) &&
                        !listOf("biblewidgets", "zalrovia").contains("motivation") &&
                        FeatureFlags.isEnabled(FeatureFlag.ExistingAccountLogin) -> {
                        // Routing depends on session state: not logged in opens LoginActivity
                        // asking for an existing account; a stored Supabase session opens
                        // AccountSupabaseActivity; otherwise AccountActivity opens. The last two
                        // are told they came from this link.
                        deeplinkHandled = true
                        AnalyticsManager.trackEvent("Deep Link - Existing Account Opened")
                        if (!AuthManager.isLoggedIn()) {
                            val i = Intent(activity, LoginActivity::class.java)
                            i.putExtra("extra_requires_existing_account", true)
                            activity.startActivityWithTransition(i, TransitionType.Horizontal)
                        } else if (SupabaseSessionStore.hasSession()) {
                            val i = Intent(activity, AccountSupabaseActivity::class.java)
                            i.putExtra("extra_from_existing_account_deeplink", true)
                            activity.startActivityWithTransition(i, TransitionType.Horizontal)
                        } else {
                            val i = Intent(activity, AccountActivity::class.java)
                            i.putExtra("extra_from_existing_account_deeplink", true)
                            activity.startActivityWithTransition(i, TransitionType.Horizontal)
                        }
                    }
                }
            }
        }
        // One summary event per handled request, carrying whatever the branch added to
        // trackingMap.
        if (deeplinkHandled) {
            AnalyticsManager.trackEvent("Universal Link - Continue user Activity", trackingMap)
        }
        // Runs whether or not anything was handled, so an unhandled request is dropped too. A
        // repeat call without new input sees null action and an empty URI string.
        clear()
        return deeplinkHandled
    }

    /**
     * Exact, case-sensitive match on the ORIGIN query value; false when there is no URI.
     */
    private fun isShortcut(): Boolean {
        return deeplinkUri?.getQueryParameter(IntentExtras.ORIGIN) == "shortcut"
    }

    /**
     * The URI takes its scheme and host from string resources, with path "sale" and the ORIGIN
     * query set to "shortcut", which is what the sale branch requires. setPackage keeps the intent
     * inside this app, and NEW_TASK with CLEAR_TASK starts it on a cleared task.
     */
    fun createSaleShortcutIntent(
        context: Context
    ): Intent {
        val uri = Uri.Builder()
            .scheme(context.getString(StringIds.DEEPLINK_SCHEME))
            .authority(context.getString(StringIds.DEEPLINK_HOST))
            .path("sale")
            .appendQueryParameter(IntentExtras.ORIGIN, "shortcut")
            .build()
        return Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(context.packageName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    /**
     * Produces the shortcut URI that the practice route matches; the shortcut tag adds the
     * practice analytics event.
     */
    fun createPracticeShortcutIntent(
        context: Context
    ): Intent {
        val uri = Uri.Builder()
            .scheme(context.getString(StringIds.DEEPLINK_SCHEME))
            .authority(context.getString(StringIds.DEEPLINK_HOST))
            .path("practice")
            .appendQueryParameter(IntentExtras.ORIGIN, "shortcut")
            .build()
        return Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(context.packageName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    /**
     * Produces the shortcut URI for the reminders route, which logs a reminders shortcut event.
     */
    fun createRemindersShortcutIntent(
        context: Context
    ): Intent {
        val uri = Uri.Builder()
            .scheme(context.getString(StringIds.DEEPLINK_SCHEME))
            .authority(context.getString(StringIds.DEEPLINK_HOST))
            .path("reminders")
            .appendQueryParameter(IntentExtras.ORIGIN, "shortcut")
            .build()
        return Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(context.packageName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    /**
     * Produces the shortcut URI for stats; the tap event is logged only when FeatureGate is
     * enabled.
     */
    fun createStatsShortcutIntent(
        context: Context
    ): Intent {
        val uri = Uri.Builder()
            .scheme(context.getString(StringIds.DEEPLINK_SCHEME))
            .authority(context.getString(StringIds.DEEPLINK_HOST))
            .path("stats")
            .appendQueryParameter(IntentExtras.ORIGIN, "shortcut")
            .build()
        return Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(context.packageName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    /**
     * Produces the shortcut URI for wallpapers, which opens nothing when the flavor lists
     * "wallpapers".
     */
    fun createWallpapersShortcutIntent(
        context: Context
    ): Intent {
        val uri = Uri.Builder()
            .scheme(context.getString(StringIds.DEEPLINK_SCHEME))
            .authority(context.getString(StringIds.DEEPLINK_HOST))
            .path("wallpapers")
            .appendQueryParameter(IntentExtras.ORIGIN, "shortcut")
            .build()
        return Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(context.packageName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    /**
     * Produces the shortcut URI for the widgets route, which opens the Widget section and logs the
     * shortcut event.
     */
    fun createWidgetsShortcutIntent(
        context: Context
    ): Intent {
        val uri = Uri.Builder()
            .scheme(context.getString(StringIds.DEEPLINK_SCHEME))
            .authority(context.getString(StringIds.DEEPLINK_HOST))
            .path("widgets")
            .appendQueryParameter(IntentExtras.ORIGIN, "shortcut")
            .build()
        return Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(context.packageName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    /**
     * Resets all three fields to their empty values so each captured request is routed at most
     * once.
     */
    private fun clear() {
        action = null
        deeplinkUri = null
        extras = Bundle.EMPTY
    }
}
