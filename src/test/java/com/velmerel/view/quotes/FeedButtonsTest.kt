package com.velmerel.view.quotes

import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.FeedManager
import com.velmerel.managers.SettingsManager
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.view.topics.TopicsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class FeedButtonsTest {
    @Test
    fun feedButtonsOpenTheirScreens() {
        ComposeScreen.syncedQuotes(*ComposeScreen.SYNCED)
        // a user who has swiped before sees the bottom bar at once
        SettingsManager.setQuoteSwiped(true)
        val home = ComposeScreen.launch(QuotesHomeActivity::class.java)
        // the bottom bar: categories, themes, profile (chat shows only with the assistant on)
        val screens = listOf(TopicsActivity::class.java, ThemesActivity::class.java, MainMenuActivity::class.java)
        val opened = screens.indices.map { i ->
            ComposeScreen.click(ComposeScreen.iconButtons(home).filter { it.boundsInRoot.top > 390 }.sortedBy { it.boundsInRoot.left }[i])
            shadowOf(home).nextStartedActivity?.component?.className
        }
        assertEquals(screens.map { it.name }, opened)
    }

    @Test
    fun aTopicPickedFromTheFeedFillsTheFeed() {
        val home = openFeed()
        SettingsManager.setPremium(true) // paid by this test alone: the love topic is for premium users
        val (topics, request) = openTopics(home)
        ComposeScreen.click(topics, "Love")
        ComposeScreen.settle { topics.isFinishing }
        shadowOf(home).receiveResult(request, shadowOf(topics).resultCode, shadowOf(topics).resultIntent)
        // the feed reloads with the love topic's quotes
        val shown = { FeedManager.currentQuote()!!.quote }
        ComposeScreen.settle { "love" in shown().lowercase() }
        assertTrue(shown(), "love" in shown().lowercase())
    }
}

