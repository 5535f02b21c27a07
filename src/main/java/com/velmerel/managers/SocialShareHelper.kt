package com.velmerel.managers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import model.SocialNetwork

/**
 * Opens social network pages and other apps.
 */
object SocialShareHelper {

    /**
     * Opens the given social network, falling back to its web URL when the app can't be opened.
     */
    fun shareToSocialNetwork(context: Context, socialNetwork: SocialNetwork) {
        // Facebook never tries an app intent. It always opens the URL string held in stringRes.
        when (socialNetwork) {
            SocialNetwork.Facebook -> {
                openUrl(context, context.getString(socialNetwork.stringRes))
                return
            }
            else -> {}
        }

        val intent = socialNetwork.createIntent(context)
        // Any launch failure falls back to the web URL. An exception from that fallback reaches
        // the caller.
        try {
            ContextCompat.startActivity(context, intent, null)
        } catch (e: Exception) {
            // Fall back to the web URL when the app can't be opened
            openUrl(context, context.getString(socialNetwork.stringRes))
        }
    }

    /**
     * Open the target app.
     * 1) If installed, launch by packageName
     * 2) If not installed, try Play Store (market://)
     * 3) If Play Store isn't available, open the web page
     */
    fun openApp(packageName: String, activity: Activity) {
        // Logged before any launch attempt, so taps that fail to open anything are still counted.
        Analytics.logEvent("Custom App Ad Touched", "App" to packageName)
        val pm = activity.packageManager
        val launchIntent = pm.getLaunchIntentForPackage(packageName)
        if (launchIntent != null) {
            ContextCompat.startActivity(activity, launchIntent, null)
        } else {
            // Only ActivityNotFoundException reaches the web fallback, and that last launch has no
            // handler.
            try {
                ContextCompat.startActivity(
                    activity,
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")),
                    null
                )
            } catch (e: ActivityNotFoundException) {
                ContextCompat.startActivity(
                    activity,
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    ),
                    null
                )
            }
        }
    }

    private fun openUrl(context: Context, url: String) {
        ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)), null)
    }
}
