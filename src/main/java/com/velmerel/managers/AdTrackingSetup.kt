package com.velmerel.managers

import android.app.Application
import app.res.StringIds
import com.facebook.FacebookSdk

/** Sets the Facebook SDK up for ThirdPartySdkManager: the app id before the SDK calls, the full start after them. */
object AdTrackingSetup {
    fun setup(application: Application) {
        FacebookSdk.setApplicationId(application.getString(StringIds.facebookAppId))
    }

    fun start() {
        FacebookSdk.fullyInitialize()
    }
}
