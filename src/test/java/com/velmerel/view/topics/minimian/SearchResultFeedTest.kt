package com.velmerel.view.topics.minimian

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.evnonix.EvnoNixViewModel
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.SettingsManager
import com.velmerel.view.search.QuotesSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class SearchResultFeedTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aSearchResultOpensTheFeedOfTheSearch() {
        SettingsManager.setPremium(true) // quote search is for premium users
        val intent = Intent(RuntimeEnvironment.getApplication(), QuotesSearchActivity::class.java)
            .putExtra(IntentExtras.SEARCH_TEXT, "Franklin") // as the topics screen opens the search
        val search = ComposeScreen.launch(QuotesSearchActivity::class.java, intent)
        ComposeScreen.settle { ComposeScreen.layout(search); ComposeScreen.texts(search).any { "Well done is better" in it } }
        ComposeScreen.clickText(search, "Well done is better")

        // the feed of the search's quotes, the tapped one first, titled by the search
        val feed = ComposeScreen.follow(search, EvnoNixActivity::class.java)
        val pages = ViewModelProvider(feed)[EvnoNixViewModel::class.java].getStateFlow()
        ComposeScreen.settle { pages.value.quotes.isNotEmpty() }
        assertTrue(pages.value.quotes.toString(), pages.value.quotes.firstOrNull()?.quote?.quote.orEmpty().startsWith("Well done is better"))
        assertTrue(ComposeScreen.texts(feed).toString(), "Franklin" in ComposeScreen.texts(feed))

        // its white quote stands over the theme's picture (the bundled default theme's, #755F4E), not a white page
        ComposeScreen.settle()
        val screen = ComposeScreen.screenshot(feed)
        assertEquals(0x755F4E, screen.getPixel(4, screen.height / 2) and 0xFFFFFF)
    }
}
