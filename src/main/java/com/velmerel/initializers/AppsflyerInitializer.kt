/*
 * Starts the AppsFlyer SDK during Jetpack App Startup. It takes the shared instance, initializes
 * it with the key from string resources, sets the customer id from SettingsManager, then starts
 * it.
 */
package com.velmerel.initializers

import android.content.Context
import androidx.startup.Initializer
import com.appsflyer.AppsFlyerLib
import com.velmerel.motivation.R
import com.velmerel.managers.SettingsManager

class AppsflyerInitializer : Initializer<AppsFlyerLib> {

    override fun create(context: Context): AppsFlyerLib {
        val appsFlyer = AppsFlyerLib.getInstance()
        appsFlyer.setDebugLog(false)
        appsFlyer.init(context.getString(R.string.appsflyer_key), null, context)
        appsFlyer.setCustomerUserId(SettingsManager.getUniqueUserId())
        appsFlyer.start(context)
        return appsFlyer
    }

    /**
     * App Startup runs the listed settings initializer before this create, ahead of the
     * getUniqueUserId call.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = listOf(SettingsManagerInitializer::class.java)
}
