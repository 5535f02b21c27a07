package com.velmerel.fcm

import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.PracticeLayoutStyle
import com.velmerel.managers.SettingsManager
import promo.PromoNotifier
import push.NotificationBuilder

class FcmListenerService : FirebaseMessagingService() {
    
    companion object
    
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        
        val notificationManager = NotificationManagerCompat.from(this)
        // The notification is built before the PromoNotifier check, so it is built even when it is
        // then not shown.
        val notification = NotificationBuilder(remoteMessage).build(this, notificationManager)
        
        // When PromoNotifier is disabled, the message is dropped with no event tracked.
        if (PromoNotifier.isEnabled(this)) {
            val type = "Remote"
            if (type.isNotEmpty()) {
                AnalyticsManager.trackEvent(
                    "App Notifications - Showed",
                    "type" to type
                )
            }
            // The channel id also serves as the notification id, so each new remote message
            // replaces the one shown before.
            notificationManager.notify(PromoNotifier.channelId(), notification)
        }
    }
    
    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        // The new token is stored before sync() runs.
        SettingsManager.setPushToken(newToken)
        PracticeLayoutStyle.sync()
    }
}
