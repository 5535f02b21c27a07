/*
 * Checks that a quote read in the home feed shows up in the menu's history section. openFeed
 * brings up the feed and one swipe moves past its first page. MainMenuActivity is then built with
 * the History section extra, and its texts, with line breaks removed, are polled until one starts
 * with a shipped default quote.
 */
package com.velmerel.view.quotes

import android.content.Intent
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.view.menu.MainMenuActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class PastQuotesTest {
    @Test
    fun quotesReadInTheFeedShowInHistory() {
        val home = openFeed()
        // The swipe moves the feed on to a second page, so at least the first page has been read
        // before history is opened.
        ComposeScreen.swipeUp(home)

        // the menu's history route, as the app's history link opens it
        val intent = Intent(home, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.History.name)
        val history = Robolectric.buildActivity(MainMenuActivity::class.java, intent).setup().get()
        // the list breaks a long quote into lines
        val shown = { ComposeScreen.texts(history).map { it.replace("\n", "") } }
        // The assert after this repeats the same check, with the shown texts as its message, so a
        // failure lists what the list actually showed.
        ComposeScreen.settle { shown().any { text -> DEFAULT_QUOTES.any { text.startsWith(it) } } }
        assertTrue(shown().toString(), shown().any { text -> DEFAULT_QUOTES.any { text.startsWith(it) } })
    }
}
