/*
 * Feeds a data-only FCM message straight into FcmListenerService.onMessageReceived and checks the
 * one notification it posts. Its title and text come from the data keys, and its tap intent opens
 * DeeplinkActivity on the message's deeplink URI.
 */
package com.velmerel.fcm

import android.app.Notification
import android.app.NotificationManager
import android.net.Uri
import com.google.firebase.messaging.RemoteMessage
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.view.deeplink.DeeplinkActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class FcmListenerServiceTest {

    @Test
    fun remotePushShowsNotificationThatOpensItsDeepLink() {
        // setupService builds the service through Robolectric's controller, so its onCreate has
        // run before the message arrives.
        val service = Robolectric.setupService(FcmListenerService::class.java)
        // Only data pairs are added and there is no notification payload, so title, text and link
        // can come only from the data map.
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("title", "Your sale is here")
            .addData("message", "Half price today")
            .addData("deeplink", "deeplinkscheme://sale")
            .build()

        service.onMessageReceived(message)

        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // single() fails if the message posted no notification or more than one.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Your sale is here", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Half price today", notification.extras.getString(Notification.EXTRA_TEXT))
        // savedIntent is the Intent the PendingIntent was built from, read through the shadow
        // without sending it.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(DeeplinkActivity::class.java.name, tap.component?.className)
        assertEquals(Uri.parse("deeplinkscheme://sale"), tap.data)
    }
}
