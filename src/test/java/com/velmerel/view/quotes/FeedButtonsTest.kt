package com.velmerel.view.quotes

import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.SYNCED
import com.velmerel.click
import com.velmerel.iconButtons
import com.velmerel.launch
import com.velmerel.managers.SettingsManager
import com.velmerel.syncedQuotes
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.view.topics.TopicsActivity
import org.junit.Assert.assertEquals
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
        syncedQuotes(*SYNCED)
        // a user who has swiped before sees the bottom bar at once
        SettingsManager.setQuoteSwiped(true)
        val home = launch(QuotesHomeActivity::class.java)
        // the bottom bar: categories, themes, profile (chat shows only with the assistant on)
        val screens = listOf(TopicsActivity::class.java, ThemesActivity::class.java, MainMenuActivity::class.java)
        val opened = screens.indices.map { i ->
            home.iconButtons().filter { it.boundsInRoot.top > 390 }.sortedBy { it.boundsInRoot.left }[i].click()
            shadowOf(home).nextStartedActivity?.component?.className
        }
        assertEquals(screens.map { it.name }, opened)
    }
}
