package com.velmerel.fcm

import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.FirebaseTopicsManager
import com.velmerel.managers.SettingsManager
import app.notification.RemoteMessageNotification
import app.notifications.NotificationHelper

class FcmListenerService : FirebaseMessagingService() {
    
    companion object {}
    
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        
        val notificationManager = NotificationManagerCompat.from(this)
        // The notification is built before the permission check, so it is built even when it is
        // then not shown.
        val notification = RemoteMessageNotification(remoteMessage).createNotification(this, notificationManager)
        
        // When notifications may not be posted, the message is dropped with no event tracked.
        if (NotificationHelper.canPostNotifications(this)) {
            val type = "Remote"
            if (type.isNotEmpty()) {
                AnalyticsManager.trackEventWithPair(
                    "App Notifications - Showed",
                    "type" to type
                )
            }
            // A new id each second, so each remote message stands beside the ones shown before.
            notificationManager.notify(NotificationHelper.createNotificationId(), notification)
        }
    }
    
    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        // The new token is stored before sync() runs.
        SettingsManager.setPushToken(newToken)
        FirebaseTopicsManager.syncTopics()
    }
}
