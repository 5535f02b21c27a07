package com.velmerel.managers

import android.app.Activity
import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens pages outside the app: web links and the app's store listing.
 */
object ExternalLinks {

    fun openUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The store app's page for the package, or the store's web page where no store app is installed. */
    fun openPlayStore(context: Context, packageName: String) {
        try {
            openUrl(context, "market://details?id=$packageName")
        } catch (e: ActivityNotFoundException) {
            openUrl(context, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    /** The launcher's intent for this app, which starts it afresh; null where the package has none. */
    fun relaunchIntent(context: Context): Intent? =
        context.packageManager.getLaunchIntentForPackage(context.packageName)

    // The paywalls' names: a terms or help page, and the app afresh.
    fun open(context: Context, url: String) = openUrl(context, url)

    fun buildIntent(context: Context): Intent? = relaunchIntent(context)

    /** The store's page where the user manages their subscriptions. */
    fun openSubscriptionSettings(context: Context) {
        openUrl(context, "https://play.google.com/store/account/subscriptions")
    }

    /** The app's own store page, where the user rates it. */
    fun openStoreReview(context: Context) {
        openPlayStore(context, context.packageName)
    }

    /** A web search for the word, where the app has no details of its own to show. */
    fun openWordLookup(context: Context, word: String) {
        context.startActivity(
            Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, word).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** The store page of the app that holds the category (the topics screen sends its package). */
    fun openCategory(categoryName: String, activity: Activity) {
        openPlayStore(activity, categoryName)
    }

    /** The topic's page, opened by its link. */
    fun openTopic(topic: String, context: Context) {
        openUrl(context, topic)
    }
}
