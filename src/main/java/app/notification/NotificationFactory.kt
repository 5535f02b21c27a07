package app.notification

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Builds one kind of notification, registering its channel with the given manager.
 */
interface NotificationFactory {
    fun createNotification(context: Context, manager: NotificationManagerCompat): Notification
}
