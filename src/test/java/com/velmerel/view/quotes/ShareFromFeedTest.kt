/*
 * Tests the feed's share button, index 2 of pageButtons, which starts ShareActivity; the activity
 * is then built from the captured intent. One test taps "more" and expects a chooser wrapping an
 * ACTION_SEND whose stream is a URI under the app's provider authority. The other test, as a
 * premium user with no widget placed, taps "pin to widget" and expects MainMenuActivity to open on
 * the Widget section.
 */
package com.velmerel.view.quotes

import android.content.Intent
import android.net.Uri
import androidx.core.content.IntentCompat
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.share.ShareActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class ShareFromFeedTest {
    @Test
    fun quoteIsSharedFromTheFeed() {
        val home = openFeed()
        ComposeScreen.click(pageButtons(home)[2])
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(ShareActivity::class.java.name, opened.component?.className)

        val share = Robolectric.buildActivity(ShareActivity::class.java, opened).setup().get()
        ComposeScreen.settle()
        ComposeScreen.click(share, share.getString(com.velmerel.motivation.R.string.more))
        // Peeking polls without taking the intent off the queue, so nextStartedActivity on the
        // next line still finds it.
        ComposeScreen.settle { shadowOf(share).peekNextStartedActivity() != null }
        val chooser = shadowOf(share).nextStartedActivity
        // The chooser carries the actual send request in EXTRA_INTENT. IntentCompat reads that
        // typed parcelable the same way on every API level.
        val send = IntentCompat.getParcelableExtra(chooser, Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val image = IntentCompat.getParcelableExtra(send, Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.velmerel.motivation.provider", image.authority)
    }

    @Test
    fun pinWithoutAWidgetOpensTheWidgetSection() {
        val home = openFeed()
        SettingsManager.setPremium(true) // paid by this test alone: pinning to the widget is for premium users
        ComposeScreen.click(pageButtons(home)[2])
        val share = Robolectric.buildActivity(ShareActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        ComposeScreen.settle()
        ComposeScreen.click(share, share.getString(com.velmerel.motivation.R.string.pin_widget_add))
        ComposeScreen.settle { shadowOf(share).peekNextStartedActivity() != null }
        // no widget on the home screen yet: the menu opens on its widget section
        val opened = shadowOf(share).nextStartedActivity
        // Comparing a pair checks the target class and the section extra in one assertion, so a
        // failure shows both values.
        assertEquals(MainMenuActivity::class.java.name to AppType.Widget.name, opened.component!!.className to opened.getStringExtra(IntentExtras.SECTION))
    }
}
