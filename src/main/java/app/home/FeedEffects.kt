/*
 * Routes launch and new intents of the hosting activity by action string to analytics events, feed
 * reloads, popups, host callbacks or new activities. FeedEffects draws nothing; it finds the
 * ComponentActivity behind the composition context and registers a new-intent listener inside a
 * DisposableEffect. It handles the launch intent once, tracked by saveable state, and removes the
 * listener when disposed. Each handled intent is marked with an extra and processed in a coroutine
 * from the composition's scope. For share actions, filterQuoteFlow turns FeedManager state into a
 * one-shot wait until the requested quote tops the feed.
 */
package app.home

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.core.os.BundleCompat
import androidx.core.util.Consumer
import app.share.ShareTrackingParser
import app.feed2.FeedState
import feed.popup.FeedPopup
import feed.popup.FeedPopupState
import app.content.MenuItem
import app.menu.AppType
import quiz.GameType
import app.util.IntentExtras
import app.util.Logger2
import com.velmerel.advent.AdventManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.FeedManager
import com.velmerel.managers.GameSearchState
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.WordInformationManager
import com.velmerel.model.UserQuote
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.quiz.QuizFlowActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

/**
 * Each of these thirteen actions has a branch in handleIntent's when. The set is checked only in
 * the autoOpen path, so a launch intent is re-handled after recreation only when its action is one
 * of these.
 */
val feedActions: Set<String> = setOf(
    "com.velmerel.widgets.SHARE_QUOTE",
    "com.velmerel.reminders.ACTION_SHARE_QUOTE",
    "com.velmerel.reminders.ACTION_HEAR_PRONUNCIATION",
    "com.velmerel.reminders.ACTION_MORE_INFORMATION",
    "com.velmerel.reminders.ACTION_WRITE_QUOTE",
    "com.velmerel.reminders.ACTION_SUNDAY_WRAP",
    "com.velmerel.advent.ACTION_OPEN_CALENDAR",
    "com.velmerel.reminders.ACTION_PRACTICE",
    "com.velmerel.reminder.ACTION_VIEW_QUOTE",
    "com.velmerel.reminder.ACTION_VIEW_GAME",
    "com.velmerel.quotes.ACTION_OPEN_QUOTE",
    "com.velmerel.widgets.ACTION_VIEW_QUOTE",
    "com.velmerel.reminder.ACTION_VIEW_REMOTE_QUOTE"
)

// Reloads the feed with the quote and emits it once it has become the first feed item
private fun Flow<FeedState>.filterQuoteFlow(
    quote: UserQuote
): Flow<UserQuote> = onStart { FeedManager.reloadFeed(quote) }
    .dropWhile { state -> state.quotePageState.firstOrNull()?.quote != quote }
    .take(1)
    .map { state -> state.quotePageState.first().quote }

/**
 * Starts false so the first composition handles the launch intent; rememberSaveable keeps the flag
 * across activity recreation.
 */
private fun createConsumedState(): MutableState<Boolean> = mutableStateOf(false)

/**
 * Thin accessors over the saved flag, used only by the DisposableEffect below.
 */
private fun MutableState<Boolean>.isConsumed(): Boolean = value

private fun MutableState<Boolean>.setConsumed(value: Boolean) {
    this.value = value
}

/**
 * Composable with no UI that turns activity intents into feed actions through the given callbacks.
 * If popupState is null, a more-information intent whose word details have content shows nothing.
 * autoOpen lets a recreated composition re-handle a feed-action launch intent that was never
 * marked as handled.
 */
@Composable
fun FeedEffects(
    hostState: GameSearchState,
    onShare: (UserQuote) -> Unit,
    onPractice: () -> Unit = {},
    onHearPronunciation: (UserQuote) -> Unit = {},
    popupState: FeedPopupState? = null,
    onOpenCalendar: (String) -> Unit = {},
    autoOpen: Boolean = false
) {
    // Used both to find the activity and as the context for widget refreshes and the external word
    // lookup.
    val context = LocalContext.current

    // Unwraps the context until the hosting activity is reached
    var current: Context = context
    // Walks the baseContext chain, since LocalContext may be a wrapper such as a themed context.
    // Reaching a context that is neither a ComponentActivity nor a ContextWrapper fails the check
    // with an IllegalStateException.
    while (current !is ComponentActivity) {
        check(current is ContextWrapper) { "No activity found" }
        current = current.baseContext
    }
    val activity = current as ComponentActivity

    // Coroutines launched here are cancelled when FeedEffects leaves composition, which also ends
    // a share wait that is still suspended.
    val scope = rememberCoroutineScope()

    // Survives recreation so the launch intent is only handled once
    val intentConsumed = rememberSaveable { createConsumedState() }

    // Keyed on Unit, so registration and launch-intent handling run once per entry into
    // composition and not on recomposition.
    DisposableEffect(Unit) {
        fun handleIntent(intent: Intent) {
            // Marks the intent before the coroutine starts. When the intent is the launch intent,
            // the autoOpen branch later sees the marker and skips it.
            intent.putExtra("feed_intent_consumed", true)
            scope.launch {
                // Without extras, every getParcelable below returns null and each quote branch
                // does nothing.
                val safe = intent.extras ?: Bundle.EMPTY
                // A null or unlisted action matches no branch, so only the marker extra is added.
                when (intent.action) {
                    "com.velmerel.reminders.ACTION_HEAR_PRONUNCIATION" -> {
                        // The feed is reloaded on the quote before onHearPronunciation gets it, so
                        // playback follows the reloaded feed.
                        Logger2.log("FeedEffect", "Play pronunciation from reminder")
                        BundleCompat.getParcelable(safe, IntentExtras.EXTRA_QUOTE, UserQuote::class.java)?.let { quote ->
                            Analytics.trackEvent(
                                "Reminder - Hear Pronunciation Button Tapped", mapOf(
                                    "Quote" to quote.quote,
                                    "Quote Id" to quote.id
                                )
                            )
                            FeedManager.reloadFeed(quote)
                            onHearPronunciation(quote)
                        }
                    }

                    "com.velmerel.widgets.SHARE_QUOTE" -> {
                        // Widget share reads the quote under "widget_message", not under
                        // EXTRA_QUOTE as the reminder share does.
                        BundleCompat.getParcelable(safe, "widget_message", UserQuote::class.java)?.let { quote ->
                            Analytics.trackEvent(
                                "Widget - Share Button Tapped", mapOf(
                                    "Quote" to quote.quote,
                                    "Quote Id" to quote.id
                                )
                            )
                            // collect suspends until the reloaded feed shows this quote first.
                            // take(1) then ends the flow, so onShare runs once. If the quote never
                            // reaches the top, the collection stays suspended until the scope is
                            // cancelled.
                            FeedManager.state.filterQuoteFlow(quote).collect { onShare(it) }
                        }
                    }

                    "com.velmerel.reminders.ACTION_SHARE_QUOTE" -> {
                        BundleCompat.getParcelable(safe, IntentExtras.EXTRA_QUOTE, UserQuote::class.java)?.let { quote ->
                            Analytics.trackEvent(
                                "Reminder - Share Button Tapped", mapOf(
                                    "Quote" to quote.quote,
                                    "Quote Id" to quote.id
                                )
                            )
                            FeedManager.state.filterQuoteFlow(quote).collect { onShare(it) }
                        }
                    }

                    "com.velmerel.reminder.ACTION_VIEW_REMOTE_QUOTE" -> {
                        // Remote notification quotes come under EXTRA_NOTIFICATION_MESSAGE and log
                        // two launch events with the same extras.
                        BundleCompat.getParcelable(
                            safe,
                            IntentExtras.EXTRA_NOTIFICATION_MESSAGE,
                            UserQuote::class.java
                        )?.let { quote ->
                            val type = safe.getString("type")
                            // Missing "type" or "body" becomes an empty string, so the analytics
                            // map holds no null values.
                            val body = safe.getString("body")
                            val analyticsExtras = mapOf(
                                "Quote" to quote.quote,
                                "Quote Id" to quote.id,
                                "type" to (type ?: ""),
                                "Body" to (body ?: "")
                            )
                            Analytics.trackEvent("Launch from notification", analyticsExtras)
                            Analytics.trackEvent("Deeplink - Notification Launched", analyticsExtras)
                            // A blank or missing tracking event name sends no third event.
                            // Otherwise its params come from ShareTrackingParser applied to a
                            // string that may be null.
                            val extraEvent = safe.getString("share_tracking_event")
                                ?.takeIf { it.isNotBlank() }
                            if (extraEvent != null) {
                                Analytics.trackEvent(
                                    extraEvent,
                                    ShareTrackingParser.parse(safe.getString("share_tracking_params"))
                                )
                            }
                            FeedManager.reloadFeed(quote)
                        }
                    }

                    "com.velmerel.reminders.ACTION_MORE_INFORMATION" -> {
                        Logger2.log("FeedEffect", "Show word information from reminder")
                        BundleCompat.getParcelable(safe, IntentExtras.EXTRA_QUOTE, UserQuote::class.java)?.let { quote ->
                            Analytics.trackEvent(
                                "Reminder - More Information Button Tapped",
                                mapOf(
                                    "Quote" to quote.quote,
                                    "Quote Id" to quote.id
                                )
                            )
                            // The feed is reloaded before the word lookup. Details with content
                            // open an in-app popup; otherwise the quote text is handed to an
                            // external word lookup.
                            FeedManager.reloadFeed(quote)
                            val details = WordInformationManager.findWordInformation(quote)
                            if (details.hasContent) {
                                popupState?.addPopup(FeedPopup.QuotePopup(quote, details))
                            } else {
                                ExternalLinks.openWordLookup(context, quote.quote)
                            }
                        }
                    }

                    "com.velmerel.reminders.ACTION_WRITE_QUOTE" -> {
                        // This branch reads no quote; it only opens the main menu on the add-own
                        // screen of the More graph.
                        Analytics.logEvent(
                            "Feature Reminder - Launch from Reminder",
                            "Title" to "Writing reminder"
                        )
                        val menuIntent = Intent(activity, MainMenuActivity::class.java)
                        menuIntent.putExtra(IntentExtras.GRAPH, MenuItem.More.key)
                        menuIntent.putExtra(IntentExtras.SCREEN, AppType.AddOwn.route)
                        activity.startActivity(menuIntent)
                    }

                    "com.velmerel.reminders.ACTION_SUNDAY_WRAP" -> {
                        // Sunday wrap only records analytics; a missing read_count is logged as 0.
                        Analytics.trackEvent(
                            "Launched from reminder", mapOf(
                                "id" to "sundayWrap",
                                "read_count" to safe.getInt("read_count", 0)
                            )
                        )
                    }

                    "com.velmerel.reminders.ACTION_PRACTICE" -> {
                        // Source is added only when the extra exists, so the map always has Title
                        // and at most one more entry.
                        val params = buildMap<String, Any> {
                            put("Title", "Practice reminder")
                            intent.getStringExtra(IntentExtras.EXTRA_SOURCE)?.let {
                                put("Source", it)
                            }
                        }
                        Analytics.trackEvent("Feature Reminder - Launch from Reminder", params)
                        // Runs after the event is tracked, whether or not a Source was present.
                        onPractice()
                    }

                    "com.velmerel.quotes.ACTION_OPEN_QUOTE" -> {
                        // Opening a quote logs both the widget and the quote launch events before
                        // the feed reloads on it.
                        BundleCompat.getParcelable(safe, IntentExtras.EXTRA_QUOTE, UserQuote::class.java)?.let { quote ->
                            Analytics.trackEvent(
                                "Launch from widget", mapOf(
                                    "Quote" to quote.quote,
                                    "Quote Id" to quote.id
                                )
                            )
                            Analytics.trackEvent(
                                "Launch from quote", mapOf(
                                    "Quote" to quote.quote,
                                    "Quote Id" to quote.id
                                )
                            )
                            FeedManager.reloadFeed(quote)
                        }
                    }

                    "com.velmerel.widgets.ACTION_VIEW_QUOTE" -> {
                        // The watermark setting and the widget refreshes happen before the message
                        // is read, so they run even when the widget sent no quote.
                        SettingsManager.setWatermarkEnabled(false)
                        QuoteSyncer.updateAllWidgets(context.applicationContext as Application)
                        QuoteSyncer.updateStreaksWidgets(context.applicationContext)
                        val message = BundleCompat.getParcelable(safe, "widget_message", UserQuote::class.java)
                        if (message != null) {
                            val widgetType = safe.getString("widget_type")
                            // With no widget_word, the quote text itself is logged as the word.
                            val widgetWord = safe.getString("widget_word") ?: message.quote
                            val params = buildMap<String, Any> {
                                put("Quote", message.quote)
                                put("Quote Id", message.id)
                                // A null or empty widget type leaves Type out of the event.
                                if (!widgetType.isNullOrEmpty()) {
                                    put("Type", widgetType)
                                }
                                put("Word", widgetWord)
                                // Suborigin is added only for a pinned widget; a missing flag
                                // counts as false.
                                if (safe.getBoolean("extra_widget_pinned", false)) {
                                    put("Suborigin", "Pinned Widget")
                                }
                            }
                            Analytics.trackEvent("Launch from widget", params)
                            Analytics.trackEvent(
                                "Launch from quote", mapOf(
                                    "Quote" to message.quote,
                                    "Quote Id" to message.id
                                )
                            )
                            FeedManager.reloadFeed(message)
                        }
                    }

                    "com.velmerel.reminder.ACTION_VIEW_QUOTE" -> {
                        BundleCompat.getParcelable(
                            safe,
                            IntentExtras.EXTRA_NOTIFICATION_MESSAGE,
                            UserQuote::class.java
                        )?.let { quote ->
                            val params = buildMap<String, Any> {
                                put("Quote", quote.quote)
                                put("Quote Id", quote.id)
                                // Verse-of-the-day reminders add an id and a notification format
                                // to the same event; other reminders send only the quote and its
                                // id.
                                if (safe.getBoolean("extra_verse_of_the_day", false)) {
                                    put("id", "verseOfTheDay")
                                    put("Notification Format", "Verse Of The Day")
                                }
                            }
                            Analytics.trackEvent("Launched from reminder", params)
                            Analytics.trackEvent(
                                "Launch from quote", mapOf(
                                    "Quote" to quote.quote,
                                    "Quote Id" to quote.id
                                )
                            )
                            FeedManager.reloadFeed(quote)
                        }
                    }

                    "com.velmerel.reminder.ACTION_VIEW_GAME" -> {
                        // A game opens only when both the quote and a valid game type are present.
                        val quote = BundleCompat.getParcelable(
                            safe,
                            IntentExtras.EXTRA_NOTIFICATION_MESSAGE,
                            UserQuote::class.java
                        )
                        // GameType.valueOf throws IllegalArgumentException on an unknown name;
                        // runCatching turns that into null, so an unknown type silently skips the
                        // branch.
                        val gameType = intent.getStringExtra(IntentExtras.EXTRA_GAME_TYPE)?.let { type ->
                            runCatching { GameType.valueOf(type) }.getOrNull()
                        }
                        if (quote != null && gameType != null) {
                            Analytics.trackEvent(
                                "Reminder Game - Opened", mapOf(
                                    "Quote" to quote.quote,
                                    "Quote Id" to quote.id,
                                    "game_type" to gameType.name
                                )
                            )
                            val gameIntent = Intent(activity, QuizFlowActivity::class.java)
                            // The game type travels as its enum name string, matching how this
                            // branch reads it.
                            gameIntent.putExtra(IntentExtras.EXTRA_GAME_TYPE, gameType.name)
                            gameIntent.putExtra(IntentExtras.EXTRA_NOTIFICATION_MESSAGE, quote)
                            activity.startActivity(gameIntent)
                        }
                    }

                    "com.velmerel.advent.ACTION_OPEN_CALENDAR" -> {
                        // The calendar opens only while advent is active. A missing source
                        // defaults to "Reminder".
                        if (AdventManager.isAdventActive()) {
                            onOpenCalendar(
                                safe.getString(IntentExtras.EXTRA_ADVENT_SOURCE) ?: "Reminder"
                            )
                        }
                    }
                }
            }
        }

        // One Consumer instance is used for both adding and removing, because removal must get the
        // same listener object that was registered.
        val listener = Consumer<Intent>(::handleIntent)
        activity.addOnNewIntentListener(listener)

        // On the first composition the launch intent is always passed to the listener, whatever
        // its action, and the flag is set to true. After recreation the flag stays true, so the
        // intent is not replayed by this branch.
        if (!intentConsumed.isConsumed()) {
            listener.accept(activity.intent)
            intentConsumed.setConsumed(true)
        } else if (autoOpen) {
            val intent = activity.intent?.takeIf { it.action in feedActions }
            if (intent != null && !intent.getBooleanExtra("feed_intent_consumed", false)) {
                listener.accept(intent)
            }
        }

        // On dispose the listener is removed, so intents arriving after FeedEffects leaves
        // composition are not handled.
        object : DisposableEffectResult {
            override fun dispose() {
                activity.removeOnNewIntentListener(listener)
            }
        }
    }
}
