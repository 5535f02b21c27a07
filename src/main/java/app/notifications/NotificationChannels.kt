/*
 * Defines the app's fixed notification channel descriptors and turns a ChannelInfo into an Android
 * notification channel that is registered as it is built. buildNotification copies the id, name
 * and description from a ChannelInfo, always enables the badge, applies the given importance and
 * vibration settings, and either attaches a sound with audio attributes or makes the channel
 * silent. It then hands the built channel to registerChannel before returning it. Routine channels
 * differ from the five fixed ones: each caller supplies its own id, and all of them share one name
 * and description.
 */
package app.notifications

import android.media.AudioAttributes
import android.net.Uri
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat

object NotificationChannels {


    val dailyChannel: ChannelInfo = ChannelInfo(
        "daily_channel_fcm",
        "Daily",
        "Daily reminder for Practice and Write your own affirmations",
    )

    val remoteChannel = ChannelInfo(
        "remote_channel_fcm",
        "Remote Notifications",
        "Notification sent by server",
    )

    val widgetChannel = ChannelInfo(
        "widget_channel_fcm",
        "Widget",
        "Widget notifications",
    )

    val streaksChannel = ChannelInfo(
        "streaks_channel_fcm",
        "Streaks",
        "Streaks notifications",
    )

    val premiumChannel = ChannelInfo(
        "premium_channel_fcm",
        "Premium",
        "Premium notifications",
    )
    
    /**
     * Vibration is off by default even though a pattern is supplied. The pattern follows Android's
     * wait/vibrate alternation: start at once, vibrate 1000 ms, pause 500 ms, then vibrate 1000 ms
     * again.
     */
    fun buildNotification(
        channelInfo: ChannelInfo,
        notificationManagerCompat: NotificationManagerCompat,
        importance: Int = NotificationManagerCompat.IMPORTANCE_DEFAULT,
        vibrationPattern: LongArray = longArrayOf(0, 1000, 500, 1000),
        vibrationEnabled: Boolean = false,
        sound: Uri? = null,
        audioAttributes: AudioAttributes? = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

    ): NotificationChannelCompat {
       return NotificationChannelCompat.Builder(
            channelInfo.id,
            importance
        ).setName(channelInfo.name)
            .setDescription(channelInfo.description)
            .setShowBadge(true)
            .setVibrationPattern(vibrationPattern)
            .setVibrationEnabled(vibrationEnabled).run {
                // audioAttributes are used only when a sound is given. With no sound, both are
                // cleared explicitly, so the channel is silent rather than falling back to the
                // system default tone.
                if (sound != null) {
                    setSound(sound, audioAttributes)
                } else {
                    setSound(null, null)
                }
                build()
            }.registerChannel(notificationManagerCompat)
    }

    /**
     * A null manager skips registration but still returns the built channel. On Android,
     * re-creating an existing channel id updates only its name and description, so a change of
     * sound or vibration needs a new id.
     */
    private fun NotificationChannelCompat.registerChannel(
        notificationManagerCompat: NotificationManagerCompat?
    ): NotificationChannelCompat {
        notificationManagerCompat?.createNotificationChannel(this)
        return this

    }

    /**
     * The id comes from the caller, so each distinct id becomes a separate "My Routines" channel
     * with its own sound and vibration settings.
     */
    fun createRoutineChannel(channelId: String): ChannelInfo {
        return ChannelInfo(
            channelId,
            "My Routines",
            "Routines notifications",
        )
    }


}
