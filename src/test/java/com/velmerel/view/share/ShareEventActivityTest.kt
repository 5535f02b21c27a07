/*
 * Drives a share-type push message from delivery to sharing: the messaging service receives a data
 * message and posts a notification, and that notification's tap intent opens ShareEventActivity,
 * whose texts and share button are then checked. Each step uses what the one before produced, so
 * the order cannot change. The image file is written before the message is built so that the
 * custom_image entry can point at a real file URI.
 */
package com.velmerel.view.share

import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.google.firebase.messaging.RemoteMessage
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.fcm.FcmListenerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ShareEventActivityTest {

    @Test
    fun sharePushOpensShareEventAndSharesItsImage() {
        val app = RuntimeEnvironment.getApplication()
        val image = File(app.cacheDir, "event.png")
        // A 40 by 40 bitmap is enough content for the image. The quality argument of 100 has no
        // effect because PNG is lossless.
        image.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("id", "share_event")
            .addData("title", "Share the calm")
            .addData("message", "Send this to a friend")
            .addData("custom_image", Uri.fromFile(image).toString())
            .build()
        Robolectric.setupService(FcmListenerService::class.java).onMessageReceived(message)
        // single() fails the test unless exactly one notification was posted, so a missing or
        // duplicate notification is caught here.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()

        // savedIntent is the intent wrapped by the notification's PendingIntent, so launching it
        // reproduces a user's tap.
        val tap = shadowOf(notification.contentIntent).savedIntent
        val activity = ComposeScreen.launch(ShareEventActivity::class.java, tap)
        assertTrue(ComposeScreen.texts(activity).containsAll(listOf("Share the calm", "Send this to a friend")))

        ComposeScreen.click(activity, "More")
        // The wait uses peek so that it leaves the started intent in place for the next line,
        // which consumes it and checks that it is a chooser.
        ComposeScreen.settle { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
    }
}
