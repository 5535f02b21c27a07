package com.velmerel.view.quotes

import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.FeedManager
import com.velmerel.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** In a class of its own: the feed's quotes and index outlive a test in the process. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class FeedRelaunchTest {
    @Test
    fun feedOpensAgainAfterThreePagesAndARelaunch() {
        // a throw on a background thread ends the app on a device
        val thrown = mutableListOf<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown += e }
        startApp()
        val home = openFeed(returning = false)
        repeat(3) { ComposeScreen.swipeUp(home) }
        // the launcher again in the same process, as a tap on the app's icon while it lives, and the feed
        startApp()
        openFeed()
        ComposeScreen.settle()
        assertEquals(listOf<Throwable>(), thrown)
        val quote = FeedManager.currentQuote()!!.quote
        assertTrue(quote, DEFAULT_QUOTES.any { quote.startsWith(it) })
    }
}
