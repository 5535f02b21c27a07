package com.velmerel.view.quotes

import androidx.compose.ui.semantics.SemanticsActions
import app.collections.CollectionsManager
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.FeedManager
import com.velmerel.model.Collection
import com.velmerel.motivation.R
import com.velmerel.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class CollectionFromFeedTest {
    @Test
    fun quoteFromTheFeedGoesIntoTheChosenCollection() {
        // started from the launcher, as every real start is (it turns the Supabase mode on)
        startApp()
        val home = openFeed()
        // a collection made as the add-collection screen makes it, and chosen
        CollectionsManager.saveCollection(Collection(id = UUID.randomUUID().toString(), name = "Calm"))
        CollectionsManager.setDefaultCollectionName("Calm")
        val quote = FeedManager.currentQuote()!!

        // the page's second button adds the quote shown to that collection, and the feed says so once it is saved, for a
        // moment only: the message's two seconds pass on the real clock (a composition effect's delay)
        val added = home.getString(R.string.quote_added)
        pageButtons(home)[1].config[SemanticsActions.OnClick].action!!.invoke()
        ComposeScreen.settle { added in ComposeScreen.texts(home) }
        assertTrue(ComposeScreen.texts(home).toString(), added in ComposeScreen.texts(home))
        assertEquals(listOf(quote.quote), CollectionsManager.getCollectionByName("Calm")!!.quotes().map { it.quote })
        Thread.sleep(2_500)
        ComposeScreen.settle { added !in ComposeScreen.texts(home) }
        assertFalse(ComposeScreen.texts(home).toString(), added in ComposeScreen.texts(home))
    }
}
