package com.velmerel.view.topics.minimian

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.evnonix.EvnoNixViewModel
import app.menu.AppType
import app.res.StringIds
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.PastQuotesManager
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.SettingsManager
import com.velmerel.view.menu.MainMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class HistoryQuoteFeedTest {

    /** The history section, once it lists the "Well done" quote, read in the feed and kept as the feed keeps it. */
    private fun openHistoryWithWellDone(): MainMenuActivity {
        val app = RuntimeEnvironment.getApplication()
        PastQuotesManager.addPastQuote(QuoteListRepository.getQuotesByCategory("quotes").first { it.quote.startsWith("Well done") })
        val history = ComposeScreen.launch(MainMenuActivity::class.java,
            Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.History.name))
        ComposeScreen.settle { ComposeScreen.texts(history).any { it.startsWith("Well done") } }
        return history
    }

    @Test
    fun aQuoteTappedInHistoryOpensInItsFeed() {
        val app = RuntimeEnvironment.getApplication()
        val history = openHistoryWithWellDone()

        // without premium the tap leads to the paywall
        ComposeScreen.click(history, "Well done")
        val paywall = checkNotNull(shadowOf(history).nextStartedActivity) { "no paywall" }
        assertEquals(IntentFactory.getPremiumIntent(history).component, paywall.component)

        // back from the paywall subscribed, the tap opens the history's feed on that quote
        SettingsManager.setPremium(true)
        shadowOf(history).receiveResult(paywall, Activity.RESULT_OK, null)
        ComposeScreen.settle()
        ComposeScreen.click(history, "Well done")
        val feed = ComposeScreen.follow(history, EvnoNixActivity::class.java)
        // the page is drawn as a picture: its quote is the feed's first, under the history's title
        val pages = ViewModelProvider(feed)[EvnoNixViewModel::class.java].getStateFlow()
        ComposeScreen.settle { pages.value.quotes.isNotEmpty() }
        assertTrue(pages.value.quotes.first().quote.quote, pages.value.quotes.first().quote.quote.startsWith("Well done"))
        assertTrue(ComposeScreen.texts(feed).toString(), app.getString(StringIds.pastQuotesTitle) in ComposeScreen.texts(feed))

        // its back button closes it with the result the history waits for
        ComposeScreen.click(feed, "Back")
        assertTrue(feed.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(feed).resultCode)
    }

    @Test
    fun theHeartOfAHistoryRowLikesTheQuote() {
        val history = openHistoryWithWellDone()

        // the row's buttons after its text: share, then the heart
        ComposeScreen.clickAfter(history, "Well done", 2)
        ComposeScreen.settle { FavoritesManager.getFavorites().isNotEmpty() }
        assertNull("the heart opened a screen", shadowOf(history).nextStartedActivity)
        assertTrue(FavoritesManager.getFavorites().toString(), FavoritesManager.getFavorites().any { it.quote.startsWith("Well done") })
    }
}
