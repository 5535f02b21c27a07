/*
 * Starts the AppLovin SDK from App Startup with the key from string resources and mediation
 * provider "max". It returns the instance right away while setup finishes in the background, and
 * the completion callback only writes a log line.
 */
package com.velmerel.initializers

import android.content.Context
import androidx.startup.Initializer
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import resources.AppStrings
import app.util.Logger2

class AppLovinInitializer : Initializer<AppLovinSdk> {

    override fun create(context: Context): AppLovinSdk {
        val sdk = AppLovinSdk.getInstance(context)
        // Initialization is asynchronous, so the SDK can be returned before the callback runs.
        sdk.initialize(
            AppLovinSdkInitializationConfiguration
                .builder(context.getString(AppStrings.appLovinSdkKey), context)
                .setMediationProvider("max")
                .build()
        ) {
            logSetupCompleted(it)
        }
        return sdk
    }

    private fun logSetupCompleted(configuration: AppLovinSdkConfiguration) {
        Logger2.log("Initializer", "AppLovin setup completed")
    }

    /**
     * An empty list lets App Startup run this initializer without waiting on any other one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
