/*
 * Turns third-party ad tracking on and off. enableTracking starts the Facebook analytics and
 * TikTok SDKs once, when ads are enabled. disableTracking shuts both down and unregisters the
 * Facebook tracker. The initialized flag links the two, so enableTracking can start them again
 * only after disableTracking has reset it.
 */
package com.velmerel.managers

import android.app.Application
import android.content.Context
import com.facebook.FacebookSdk
import com.tiktok.TikTokBusinessSdk
import com.facebook.appevents.AppEventsLogger
import app.analytics.FacebookAnalyticsHandler
import app.res.StringIds
import app.billing.AnalyticsTracker
import app.util.Logger2

object ThirdPartySdkManager {
    private var initialized = false
    /**
     * Kept so disableTracking can remove the same tracker that initAnalytics added to
     * AnalyticsManager.
     */
    private var analyticsTracker: AnalyticsTracker? = null

    private fun initAnalytics(application: Application) {
        AdTrackingSetup.setup(application)

        FacebookSdk.sdkInitialize(application)
        FacebookSdk.setAutoInitEnabled(true)

        // The tracker wraps a Facebook events logger and is registered with AnalyticsManager.
        AppEventsLogger.newLogger(application).let {
            val tracker = FacebookAnalyticsHandler(it)
            analyticsTracker = tracker
            AnalyticsManager.addAnalyticsTracker(tracker)
        }
    }

    private fun initTikTok(application: Application) {
        val ttConfig = TikTokBusinessSdk.TTConfig(application)
            .setAppId("YOUR_APP_ID")
            .setTTAppId(application.getString(StringIds.tiktokAppId))

        // The SDK is initialized before identify and startTrack; the user is identified by
        // SettingsManager's unique id with the other identity fields null.
        ttConfig.setLogLevel(TikTokBusinessSdk.LogLevel.NONE)
        TikTokBusinessSdk.initializeSdk(ttConfig)
        TikTokBusinessSdk.identify(SettingsManager.getUniqueUserId(), null, null, null)
        TikTokBusinessSdk.startTrack()
    }

    fun disableTracking(context: Context) {
        val application = context.applicationContext as Application

        analyticsTracker?.let {
            AnalyticsManager.removeAnalyticsTracker(it)
            analyticsTracker = null
        }

        // Each SDK is shut down in its own runCatching, so a failure is logged and does not stop
        // the other from being disabled.
        runCatching {
            AdTrackingSetup.setup(application)
            FacebookSdk.setAutoLogAppEventsEnabled(false)
            FacebookSdk.setAutoInitEnabled(false)

            // The logger is flushed before user data is cleared.
            AppEventsLogger.let {
                it.newLogger(application).flush()
                it.clearUserData()
            }
        }.onFailure(Logger2::error)

        runCatching {
            TikTokBusinessSdk.setSdkGlobalSwitch(false)
            TikTokBusinessSdk.logout()
        }.onFailure(Logger2::error)

        initialized = false
    }

    fun enableTracking(context: Context) {
        // Returns at once when tracking is already running or ads are disabled.
        if (initialized || !SettingsManager.isAdsEnabled()) return

        val application = context.applicationContext as Application

        val appIdAnalytics = application.getString(StringIds.facebookAppId)
        // Each SDK starts only when its app id resource is non-empty; initialized becomes true
        // even if neither started, so later calls do nothing until disableTracking.
        if (appIdAnalytics.isNotEmpty()) initAnalytics(application)

        val appIdTikTok = application.getString(StringIds.tiktokAppId)
        if (appIdTikTok.isNotEmpty()) initTikTok(application)

        initialized = true
        AdTrackingSetup.start()
    }
}
