package com.velmerel.initializers

import android.content.Context
import b1.a_2
import com.appsflyer.AppsFlyerLib
import com.velmerel.motivation.R
import kf.SettingsManager

class AppsflyerInitializer : a_2<AppsFlyerLib> {

    override fun b(context: Context): AppsFlyerLib {
        val appsFlyer = AppsFlyerLib.getInstance()
        appsFlyer.setDebugLog(false)
        // No options object is passed, so only the key taken from resources configures the SDK
        // here.
        appsFlyer.init(context.getString(R.string.appsflyer_key), null, context)
        // The user id is set before start so the session started below is reported under it.
        appsFlyer.setCustomerUserId(SettingsManager.getUserId())
        appsFlyer.start(context)
        return appsFlyer
    }

    override fun a() = listOf(SettingsManagerInitializer::class.java)
}
