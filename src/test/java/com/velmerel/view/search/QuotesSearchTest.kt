package com.velmerel.view.search

import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.SettingsManager
import com.velmerel.view.topics.TopicsActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A premium user searches quotes from the topics screen: the content's matching quote is listed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class QuotesSearchTest {

    @Test
    fun searchFindsMatchingQuote() {
        SettingsManager.setPremium(true) // paid by this test alone: quote search is for premium users (others get the paywall)
        val topics = ComposeScreen.launch(TopicsActivity::class.java, IntentFactory.categoryScreen(RuntimeEnvironment.getApplication()))
        ComposeScreen.type(topics, "Franklin")
        ComposeScreen.clickText(topics, "Franklin")
        val search = ComposeScreen.follow(topics, QuotesSearchActivity::class.java)
        // the results come from a background query: wait for them as the list lays them out
        val found = { ComposeScreen.layout(search); ComposeScreen.texts(search).any { "Well done is better than well said" in it } }
        ComposeScreen.settle { found() }
        val texts = ComposeScreen.texts(search)
        assertTrue(texts.toString(), texts.any { "Well done is better than well said" in it })
    }
}
