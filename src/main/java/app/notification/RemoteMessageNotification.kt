/*
 * Builds the notification shown for a Firebase message. Title and body each come from a fallback
 * chain of data keys, the notification block and string resources. The payload from
 * parseRemoteMessage decides where a tap leads. A receive event goes to analytics only when
 * posting is allowed. If parsing fails, a Quote built from the default body is used, so an
 * unrecognised message still yields a notification rather than an exception.
 */
package app.notification

import android.app.Notification
import android.content.Context
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.notifications.NotificationChannels
import app.notifications.NotificationHelper
import app.resources.AppDrawables
import app.resources.ResourceIds
import com.google.firebase.messaging.RemoteMessage
import com.velmerel.managers.AnalyticsManager2
import org.json.JSONObject

class RemoteMessageNotification(private val remoteMessage: RemoteMessage) : NotificationFactory {

    companion object {
        /**
         * Flattens the top-level keys of a JSON object string into a map: "{\"a\":1}" gives {a=1}.
         * Nested values stay as org.json objects, and opt returns JSONObject.NULL for JSON nulls.
         * Null, blank or invalid input gives an empty map.
         */
        fun parseDataMap(json: String?): Map<String, Any?> {
            val trimmed = json?.trim().orEmpty()
            if (trimmed.isEmpty()) return emptyMap()
            return runCatching {
                val jsonObject = JSONObject(trimmed)
                buildMap<String, Any?> {
                    val keys = jsonObject.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        put(key, jsonObject.opt(key))
                    }
                }
            }.getOrElse {
                emptyMap()
            }
        }
    }

    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        val title = resolveTitle(remoteMessage, context)
        val body = resolveBody(remoteMessage, context)
        // runCatching catches the UnsupportedOperationException thrown for a message with no
        // share_event id, deeplink or quote. The fallback Quote's tap then opens quotes home with
        // the default body text.
        val payload = runCatching { remoteMessage.parseRemoteMessage() }.getOrElse {
            NotificationPayload.Quote(context.getString(ResourceIds.defaultNotificationBody), null, null)
        }

        // The event is logged only when notifications can be posted. Its type label comes from
        // notificationType, so the fallback payload logs "Push".
        if (NotificationHelper.canPostNotifications(context)) {
            AnalyticsManager2.registerAction(
                "Receive remote notification",
                mapOf(
                    "type" to payload.notificationType,
                    "Body" to body,
                ),
            )
        }

        val config = NotificationChannels.buildNotification(
            channelInfo = NotificationChannels.remoteChannel,
            notificationManagerCompat = manager,
        )
        // PRIORITY_HIGH counts before Android 8. VISIBILITY_PRIVATE makes a secure lock screen
        // show only the notification's public form, not this title and body.
        return NotificationCompat.Builder(context, config.id)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setSmallIcon(AppDrawables.notificationIcon)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentTitle(title)
            .setContentIntent(payload.createContentIntent(context, remoteMessage))
            .setAutoCancel(true)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentText(body)
            .build()
    }

    private fun resolveBody(
        remoteMessage: RemoteMessage,
        context: Context,
    ): String {
        // A data "notification_body" beats the notification block's body, and data "message" is
        // used only when neither is present. Only null falls through, so an empty string is kept.
        return remoteMessage.data["notification_body"]
            ?: remoteMessage.notification?.body
            ?: remoteMessage.data["message"]
            ?: context.getString(ResourceIds.defaultNotificationBody)
    }

    private fun resolveTitle(
        remoteMessage: RemoteMessage,
        context: Context,
    ): String {
        // Same order as the body: the data key first, then the notification block, then data
        // "title", then the resource.
        return remoteMessage.data["notification_title"]
            ?: remoteMessage.notification?.title
            ?: remoteMessage.data["title"]
            ?: context.getString(ResourceIds.defaultNotificationTitle)
    }
}
