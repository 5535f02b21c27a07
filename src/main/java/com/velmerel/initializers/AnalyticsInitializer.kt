/*
 * Sets up analytics at app start through App Startup by registering trackers with
 * AnalyticsManager: Mixpanel when a token is configured, plus Firebase and Crashlytics in every
 * case. Consent and the distinct id are read from SettingsManager, so that manager must be ready
 * first, which is why dependencies() names its initializer.
 */
package com.velmerel.initializers

import app.analytics.CrashlyticsAnalyticsHandler
import app.analytics.FirebaseAnalyticsHandler
import app.analytics.MixpanelAnalyticsHandler
import android.content.Context
import androidx.startup.Initializer
import com.google.firebase.analytics.FirebaseAnalytics
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import app.common.util.LoggerRegistry
import app.res.StringIds
import com.mixpanel.android.mpmetrics.MixpanelAPI

class AnalyticsInitializer : Initializer<AnalyticsManager> {
    
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(SettingsManagerInitializer::class.java)
    }
    
    override fun create(context: Context): AnalyticsManager {
        val token = context.getString(StringIds.analytics_token)
        // An empty token resource skips Mixpanel entirely, and only the Firebase and Crashlytics
        // trackers are registered.
        val sdk = if (token.isEmpty()) {
            null
        } else {
            // Without tracking consent, the instance starts opted out by default, and the last
            // argument turns on automatic events.
            MixpanelAPI.getInstance(
                context,
                token,
                !SettingsManager.isTrackingConsentGranted(),
                true
            ).also { sdk ->
                if (SettingsManager.isTrackingConsentGranted() && sdk.hasOptedOutTracking()) {
                    // Lifts an opt-out left over from before consent was granted.
                    sdk.optInTracking()
                }
                sdk.identify(SettingsManager.getMixpanelDistinctId())
                LoggerRegistry.getLoggers().forEach { logger ->
                    logger.setKey("AnalyticsManager", "DistinctId: ${SettingsManager.getMixpanelDistinctId()}")
                }
            }
        }
        
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        
        if (sdk != null) {
            AnalyticsManager.addAnalyticsTracker(MixpanelAnalyticsHandler(sdk))
        }
        AnalyticsManager.addAnalyticsTracker(FirebaseAnalyticsHandler(firebaseAnalytics), CrashlyticsAnalyticsHandler())
        
        AnalyticsManager.MarketingConsentEvents.trackMarketingGranted()
        
        return AnalyticsManager
    }
}
