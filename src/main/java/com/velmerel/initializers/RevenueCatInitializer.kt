/*
 * Configures the RevenueCat Purchases singleton during App Startup using the resource API key and
 * the app's own unique user id. It then turns on device identifier collection and attaches the
 * Facebook anonymous device id. It declares SettingsManagerInitializer as a dependency so that the
 * user id is available first.
 */
package com.velmerel.initializers

import android.content.Context
import androidx.startup.Initializer
import com.facebook.appevents.AppEventsLogger
import com.velmerel.managers.SettingsManager
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import resources.AppStrings

class RevenueCatInitializer : Initializer<Purchases> {
    override fun create(context: Context): Purchases {
        // Set before configure so that logging stays off during setup as well.
        Purchases.debugLogsEnabled = false
        val apiKey = context.getString(AppStrings.revenueCatApiKey)
        // Requires SettingsManager to be ready, which the dependency below ensures.
        Purchases.configure(PurchasesConfiguration.Builder(context, apiKey).appUserID(SettingsManager.getUniqueUserId()).build())
        Purchases.sharedInstance.apply {
            collectDeviceIdentifiers()
            setFBAnonymousID(AppEventsLogger.getAnonymousAppDeviceGUID(context))
        }
        return Purchases.sharedInstance
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(SettingsManagerInitializer::class.java)
    }
}
