package com.velmerel.receivers

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.velmerel.view.categories.CategoriesActivity
import com.velmerel.view.themes.ThemeActivity

/**
 * Registered by the older views screens that unlock with a rewarded ad (ThemeActivity,
 * CategoriesActivity) while they are open: when the device is online again, the screen loads its
 * rewarded ad anew.
 */
class NetworkChangeReceiver(private val activity: Activity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        if (connectivity?.activeNetwork == null) return
        when (activity) {
            is ThemeActivity -> activity.loadRewardedVideoAd()
            is CategoriesActivity -> activity.loadRewardedVideoAd()
        }
    }
}
