package com.velmerel.view.quotes

import android.content.Intent
import android.net.Uri
import androidx.core.content.IntentCompat
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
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
        ComposeScreen.settle { shadowOf(share).peekNextStartedActivity() != null }
        val chooser = shadowOf(share).nextStartedActivity
        val send = IntentCompat.getParcelableExtra(chooser, Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val image = IntentCompat.getParcelableExtra(send, Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.velmerel.motivation.provider", image.authority)
    }
}
