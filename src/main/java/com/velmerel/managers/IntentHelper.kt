/*
 * Builds and starts the app's intents: direct launches of its own screens, store and web links,
 * and PendingIntents that notifications and widgets hand to the system. Most in-app targets are
 * QuotesHomeActivity, which tells the cases apart by the action string and by the extras it reads
 * back (quote, source label, widget fields). CLEAR_TOP plus SINGLE_TOP on those intents sends a
 * tap into the running instance. Store links try the market scheme first and fall back to the web
 * URL from playStoreUrl. Where analytics is logged, it happens before navigation, so the tap is
 * counted even if the launch then fails.
 */
package com.velmerel.managers

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.net.Uri
import androidx.core.content.ContextCompat
import app.common.util.IntentKeys
import app.common.util.PendingIntentFlags
import app.common.util.recordException
import app.content.ContentCategory
import app.resources.R
import com.velmerel.model.UserQuote
import com.velmerel.view.chat.BibleChatActivity
import com.velmerel.view.quotes.QuoteInfoActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import com.velmerel.view.share.ShareActivity
import com.velmerel.view.themes.unsplash.UnsplashPickerActivity

/**
 * Stateless holder: every function takes the Context or Activity it needs, so no setup or call
 * order is required.
 */
object IntentHelper {

    /**
     * For example, packageName "com.example" yields ".../store/apps/details?id=com.example";
     * openAppStore uses this as its fallback.
     */
    fun playStoreUrl(packageName: String): String =
        "https://play.google.com/store/apps/details?id=$packageName"

    fun createUnsplashPickerIntent(context: Context): Intent {
        return UnsplashPickerActivity.newIntent(context, false)
    }

    /**
     * Returns null when the package manager finds no launcher entry for this app's own package.
     */
    fun getLaunchIntent(context: Context): Intent? =
        context.packageManager.getLaunchIntentForPackage(context.packageName)

    fun openAppStore(context: Context, packageName: String) {
        // The market: scheme resolves only when a store app is installed; webIntent below covers
        // devices without one.
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl(packageName)))
        // If starting the market intent throws, for example ActivityNotFoundException, the web
        // intent is tried; a failure there is also caught, so neither launch failure reaches the
        // caller.
        runCatching { ContextCompat.startActivity(context, marketIntent, null) }
            .onFailure { runCatching { ContextCompat.startActivity(context, webIntent, null) } }
    }

    fun startQuoteViewer(context: Context, quote: UserQuote) {
        // Uses the same action, extra key and source label as pendingViewQuote, so
        // QuotesHomeActivity treats a direct call and a notification tap alike.
        val intent = Intent(context, QuotesHomeActivity::class.java)
            .setAction("com.velmerel.reminder.ACTION_VIEW_QUOTE")
            .addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra(IntentKeys.notificationMessageKey, quote)
            .putExtra(IntentKeys.source, "Notification Quote")
        context.startActivity(intent)
    }

    /** Logs the tap, then launches the app if it is installed, otherwise opens its store page. */
    fun openCustomAppAd(packageName: String, activity: Activity) {
        Analytics.registerActionPair("Custom App Ad Touched", "App" to packageName)
        // The elvis applies to the result of let, which is non-null once startActivity runs, so
        // the store opens only when no launch intent exists.
        activity.packageManager.getLaunchIntentForPackage(packageName)?.let {
            activity.startActivity(it)
        } ?: openAppStore(activity, packageName)
    }

    fun openWebsite(activity: Activity) {
        // There is no try/catch here, unlike openUrl, so if no app can handle the URL,
        // startActivity's exception propagates to the caller.
        activity.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.la_app_web))),
        )
    }

    fun openQuotesHome(context: Context) {
        context.startActivity(
            Intent(context, QuotesHomeActivity::class.java).apply {
                // If a QuotesHomeActivity is already in the task, activities above it are finished
                // and it receives this intent instead of a second copy being created.
                addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP)
            },
        )
    }

    fun openMonkeyTapsApp(context: Context, packageName: String) {
        // The tap is logged through both AnalyticsManager and Analytics before the store opens.
        AnalyticsManager.trackEvent("MonkeyTaps View")
        Analytics.registerActionPair("MonkeyTaps Screen - App Cell Tapped", "App" to packageName)
        openAppStore(context, packageName)
    }

    fun rateApp(context: Context) {
        // Passing this app's own package makes the store page the one for the running app.
        openAppStore(context, context.packageName)
    }

    fun openQuoteInfo(context: Context, text: String) {
        // extractBody only gates the launch: when it returns null nothing opens; otherwise the
        // original text, not the extracted body, is sent as the extra.
        text.extractBody()?.let {
            val intent = Intent(context, QuoteInfoActivity::class.java)
            intent.putExtra(IntentKeys.extraQuote, text)
            context.startActivity(intent)
        }
    }

    /**
     * Opens the share screen from [origin]. [shareOrigin] names the entry point (e.g. "Quote Info", "Notification Share").
     */
    fun startShare(
        origin: Activity,
        quote: UserQuote,
        theme: String,
        shareOrigin: String,
        category: String? = null,
    ) {
        val intent = Intent(origin, ShareActivity::class.java)
        intent.putExtra(IntentKeys.extraQuote, quote)
        intent.putExtra(IntentKeys.extraTheme, theme)
        intent.putExtra(IntentKeys.origin, shareOrigin)
        // A null category is still put; getStringExtra on the receiving side returns null either
        // way.
        intent.putExtra(IntentKeys.extraCategoryKey, category)
        origin.startActivity(intent)
    }

    fun openUpdateApp(context: Context, packageName: String) {
        AnalyticsManager.trackEvent("Notification Update - Tapped")
        openAppStore(context, packageName)
    }

    /** @param url   URL to open in the browser; failures are recorded, not thrown
     */
    fun openUrl(context: Context, url: String) {
        try {
            // Uri.parse does not validate, so a malformed url usually fails here as
            // ActivityNotFoundException and lands in the catch.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            e.recordException()
        }
    }

    // ── Notification / action PendingIntent builders ────────────────────────

    fun pendingHearPronunciation(context: Context, requestCode: Int, quote: UserQuote): PendingIntent {
        // requestCode comes from the caller: the system treats two PendingIntents with the same
        // request code and an equal intent (action, component and data; extras are ignored) as
        // one, so distinct codes keep notification actions separate.
        val intent = Intent(context, QuotesHomeActivity::class.java)
            .apply {
                // The action both selects the handling in QuotesHomeActivity and keeps this intent
                // unequal to the sibling builders' intents when PendingIntents are matched.
                action = "com.velmerel.reminders.ACTION_HEAR_PRONUNCIATION"
                addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP)
                putExtra(IntentKeys.extraQuote, quote)
                putExtra(IntentKeys.source, "Notification Hear Pronunciation")
            }
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT))
    }

    fun pendingMoreInformation(context: Context, requestCode: Int, quote: UserQuote): PendingIntent {
        val intent = Intent(context, QuotesHomeActivity::class.java)
            .apply {
                action = "com.velmerel.reminders.ACTION_MORE_INFORMATION"
                addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP)
                putExtra(IntentKeys.extraQuote, quote)
                putExtra(IntentKeys.source, "Notification More Information")
            }
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT))
    }

    fun pendingDailyChat(context: Context): PendingIntent {
        val intent = Intent(context, BibleChatActivity::class.java)
            .apply {
                action = "com.velmerel.reminders.ACTION_OPEN_CHAT"
                putExtra(IntentKeys.origin, "Daily Chat Reminder")
                putExtra(IntentKeys.source, "Notification Daily Chat")
                addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP)
            }
        // Long.toInt keeps the low 32 bits of the clock, so the code can be negative and repeats
        // about every 49.7 days; only calls in the same millisecond collide.
        return PendingIntent.getActivity(
            context, System.currentTimeMillis().toInt(), intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT),
        )
    }

    fun pendingOpenHome(context: Context): PendingIntent {
        // With no action or extras this intent is equal to any other plain home intent, so only
        // the time-based request code keeps each PendingIntent separate.
        val intent = Intent(context, QuotesHomeActivity::class.java)
            .addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP)
        return PendingIntent.getActivity(
            context, System.currentTimeMillis().toInt(), intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT),
        )
    }

    fun pendingAddOwnQuote(context: Context): PendingIntent {
        val intent = Intent(context, QuotesHomeActivity::class.java)
            .apply {
                action = "com.velmerel.reminders.ACTION_WRITE_QUOTE"
                putExtra(IntentKeys.source, "Notification Add Own")
                addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP)
            }
        return PendingIntent.getActivity(
            context, System.currentTimeMillis().toInt(), intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT),
        )
    }

    /**
     * @param decorate  Extra setup on the intent (defaults to no-op).
     */
    fun pendingPractice(
        context: Context,
        decorate: Intent.() -> Unit = {},
    ): PendingIntent {
        val intent = Intent(context, QuotesHomeActivity::class.java)
            .apply {
                action = "com.velmerel.reminders.ACTION_PRACTICE"
                putExtra(IntentKeys.source, "Notification Practice")
                // decorate runs after action and source are set, so it can override both; addFlags
                // then ORs in CLEAR_TOP and SINGLE_TOP, so flags decorate sets are kept and these
                // two are present regardless.
                decorate()
                addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP)
            }
        return PendingIntent.getActivity(
            context, System.currentTimeMillis().toInt(), intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT),
        )
    }

    fun pendingViewQuote(context: Context, quote: UserQuote): PendingIntent {
        val intent = Intent(context, QuotesHomeActivity::class.java)
            .apply {
                action = "com.velmerel.reminder.ACTION_VIEW_QUOTE"
                putExtra(IntentKeys.notificationMessageKey, quote)
                putExtra(IntentKeys.source, "Notification Quote")
                addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP)
            }
        return PendingIntent.getActivity(
            context, System.currentTimeMillis().toInt(), intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT),
        )
    }

    fun pendingShareQuote(context: Context, requestCode: Int, quote: UserQuote): PendingIntent {
        val intent = Intent(context, QuotesHomeActivity::class.java)
            .apply {
                action = "com.velmerel.reminders.ACTION_SHARE_QUOTE"
                addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP)
                putExtra(IntentKeys.extraQuote, quote)
                putExtra(IntentKeys.source, "Notification Share")
            }
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT))
    }

    fun pendingWidgetShare(context: Context, requestCode: Int, quote: UserQuote): PendingIntent {
        val intent = Intent(context, QuotesHomeActivity::class.java)
            .apply {
                // Widget intents store the quote under the literal key "widget_message" instead of
                // an IntentKeys constant, so the reading side must use the same string.
                action = "com.velmerel.widgets.SHARE_QUOTE"
                addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("widget_message", quote)
                putExtra(IntentKeys.source, "Widget Share")
            }
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT))
    }

    fun pendingWidget(
        context: Context,
        requestCode: Int,
        quote: UserQuote,
        widgetType: ContentCategory = ContentCategory.standard,
        pinned: Boolean = false,
    ): PendingIntent {
        val intent = Intent(context, QuotesHomeActivity::class.java)
            .apply {
                action = "com.velmerel.widgets.ACTION_VIEW_QUOTE"
                addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP)
                putExtra(IntentKeys.source, "Widget")
                putExtra("widget_message", quote)
                // Sent as the enum name, so the reader maps it back by name, and renaming a
                // ContentCategory constant changes the value sent.
                putExtra("widget_type", widgetType.name)
                putExtra("widget_word", quote.quote)
                // Read back as the "Pinned Widget" suborigin of the launch event.
                putExtra("extra_widget_pinned", pinned)
            }
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT))
    }
}

/**
 * Opens the share screen for [quote] in the theme named [theme], as IntentHelper.startShare does;
 * [shareVersion] names the share target the user picked (null: the system's share sheet).
 */
fun ExternalLinks.share(origin: Activity, quote: UserQuote, theme: String, shareOrigin: String, shareVersion: String? = null) {
    // Matches IntentHelper.startShare except for the last extra, where shareVersion goes under a
    // literal key in place of the category.
    val intent = Intent(origin, ShareActivity::class.java)
    intent.putExtra(IntentKeys.extraQuote, quote)
    intent.putExtra(IntentKeys.extraTheme, theme)
    intent.putExtra(IntentKeys.origin, shareOrigin)
    intent.putExtra("shareVersion", shareVersion)
    origin.startActivity(intent)
}
