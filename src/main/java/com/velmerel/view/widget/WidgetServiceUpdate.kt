package com.velmerel.view.widget

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.velmerel.managers.QuoteSyncer

/** Started by the older splash (view/splash/SplashScreenActivity): brings every home-screen widget up to date, then stops. */
class WidgetServiceUpdate : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        QuoteSyncer.updateAllWidgets(application)
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
