/*
 * Opens other apps and social profiles from a context. An installed app starts through its launch
 * intent, else its store page opens through the market scheme, else through the store's web page.
 * A social network opens through its own intent, else through the URL in its string resource.
 */
package com.velmerel.managers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import model.SocialNetwork

object ExternalAppLauncher {

    private fun openUrl(context: Context, url: String) {
        ContextCompat.startActivity(
            context,
            Intent(Intent.ACTION_VIEW, url.toUri()),
            null
        )
    }

    fun openApp(packageName: String, activity: Activity) {
        Analytics.registerActionPair("Custom App Ad Touched", "App" to packageName)
        val intent = activity.packageManager.getLaunchIntentForPackage(packageName)
        // A null launch intent means the package is not installed or has no launcher activity.
        if (intent != null) {
            ContextCompat.startActivity(activity, intent, null)
        } else {
            try {
                ContextCompat.startActivity(
                    activity,
                    Intent(Intent.ACTION_VIEW, "market://details?id=$packageName".toUri()),
                    null
                )
            } catch (anf: ActivityNotFoundException) {
                // Reached when no app handles the market scheme, so the store's web page is opened
                // instead.
                ContextCompat.startActivity(
                    activity,
                    Intent(Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=$packageName".toUri()),
                    null
                )
            }
        }
    }

    fun openSocialNetwork(context: Context, socialNetwork: SocialNetwork) {
        // Facebook always opens by URL and never tries the network's own intent.
        if (socialNetwork == SocialNetwork.Facebook) {
            openUrl(context, context.getString(socialNetwork.stringRes))
            return
        }
        val intent = socialNetwork.createIntent(context)
        try {
            ContextCompat.startActivity(context, intent, null)
        } catch (e: Exception) {
            openUrl(context, context.getString(socialNetwork.stringRes))
        }
    }
}
