package app.routine.promo

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

object PromotedNotificationHelper {

    /**
     * Whether this notification was approved as promoted.
     * This checks both platform support and the promoted-ongoing flag bit.
     */
    fun hasPromotedFlag(notification: Notification): Boolean {
        // On unsupported platforms this is false whatever the flags hold.
        if (!isPromotedSupported()) return false
        val flagPromoted =
            (notification.flags and 0x40000) != 0
        return flagPromoted
    }

    /**
     * Check whether the device supports promoted notifications.
     * Two conditions:
     *   - API 36+
     *   - A full platform SDK version of at least 3600001
     */
    fun isPromotedSupported(): Boolean {
        val apiLevel = Build.VERSION.SDK_INT
        // The API level is checked first, so SDK_INT_FULL is read only on API 36 and above.
        if (apiLevel < 36) return false
        val platformBuild = Build.VERSION.SDK_INT_FULL
        return platformBuild >= 3_600_001
    }

    /**
     * Return the notification builder with promoted status requested
     * through its extras.
     */
    fun requestPromoted(
        builder: NotificationCompat.Builder,
    ): NotificationCompat.Builder {
        val extras = builder.extras
        // This changes the builder's own extras. The same builder is returned so calls can be
        // chained.
        extras.putBoolean(
            "android.requestPromotedOngoing",
            true,
        )
        return builder
    }

    /**
     * Check whether this notification can be posted as promoted right now.
     * The system must allow it and the notification must have promotable
     * characteristics.
     */
    fun canPostPromoted(
        context: Context,
        notification: Notification,
    ): Boolean {
        if (!isPromotedSupported()) return false
        // Any exception, including a null NotificationManager, gives false instead of propagating.
        return runCatching {
            val manager =
                context.getSystemService(
                    NotificationManager::class.java,
                )
            val systemAllows =
                manager.canPostPromotedNotifications()

            systemAllows && notification.hasPromotableCharacteristics()
        }.getOrDefault(false)
    }
}
