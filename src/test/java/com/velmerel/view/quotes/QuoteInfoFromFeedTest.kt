/*
 * Checks the feed's info button, index 3 of pageButtons, which is the fourth button and is present
 * only for a quote with a source. The tap must start QuoteInfoActivity, which is then built from
 * that captured intent. Its WebView, found by the webView helper's depth-first walk of the decor
 * view, must load the part of the handed-over quote that follows " @@ ".
 */
package com.velmerel.view.quotes

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class QuoteInfoFromFeedTest {
    @Test
    fun quoteInfoShowsTheQuotesSourcePage() {
        val home = openFeed()
        // Index 3 depends on the first page's quote having a source. Without one, pageButtons has
        // only three entries and this line throws.
        ComposeScreen.click(pageButtons(home)[3])
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(QuoteInfoActivity::class.java.name, opened.component?.className)

        val info = Robolectric.buildActivity(QuoteInfoActivity::class.java, opened).setup().get()
        ComposeScreen.settle()
        val page = webView(info.window.decorView)!!
        // the page of the quote's source, from the quote as the feed handed it over
        val quote = opened.getStringExtra("extra_quote")!!
        assertTrue(quote, DEFAULT_QUOTES.any { quote.startsWith(it) })
        // The extra holds the quote text and its source joined by " @@ ". Everything after the
        // first separator is the URL the page is expected to have loaded last.
        assertEquals(quote.substringAfter(" @@ "), shadowOf(page).lastLoadedUrl)
    }

    private fun webView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webView(group.getChildAt(it)) } }
}
