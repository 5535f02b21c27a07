package com.velmerel.view.quotes

import android.content.Intent
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.startApp
import com.velmerel.view.menu.MainMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class FavoriteFromFeedTest {
    @Test
    fun quoteMarkedFavouriteShowsInFavourites() {
        // started from the launcher, as every real start is (it turns the Supabase mode on)
        startApp()
        val home = openFeed()
        ComposeScreen.click(pageButtons(home).first())
        ComposeScreen.settle { FavoriteQuoteManager.getFavorites().isNotEmpty() }
        // a second tap on the heart takes it out again, a third puts it back
        ComposeScreen.click(pageButtons(home).first())
        ComposeScreen.settle { FavoriteQuoteManager.getFavorites().isEmpty() }
        assertEquals(0, FavoriteQuoteManager.getFavorites().size)
        ComposeScreen.click(pageButtons(home).first())

        // the menu's favourites route, as the app's favourites link opens it
        val intent = Intent(home, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.Favorites.name)
        val favourites = Robolectric.buildActivity(MainMenuActivity::class.java, intent).setup().get()
        // the list breaks a long quote into lines
        val shown = { ComposeScreen.texts(favourites).map { it.replace("\n", "") } }
        ComposeScreen.settle { shown().any { text -> DEFAULT_QUOTES.any { text.startsWith(it) } } }
        assertTrue(shown().toString(), shown().any { text -> DEFAULT_QUOTES.any { text.startsWith(it) } })
        // the author stands without the quote's source link
        assertTrue(shown().toString(), shown().none { " @@ " in it })

        // the row's heart (before share and listen) takes the quote out of the favourites
        ComposeScreen.click(ComposeScreen.iconButtons(favourites).let { it[it.size - 3] })
        ComposeScreen.settle { FavoriteQuoteManager.getFavorites().isEmpty() }
        assertEquals(0, FavoriteQuoteManager.getFavorites().size)

        // a search that matches none of them says so
        ComposeScreen.type(favourites, "zebra")
        ComposeScreen.settle { favourites.getString(com.velmerel.motivation.R.string.no_results) in shown() }
        assertTrue(shown().toString(), favourites.getString(com.velmerel.motivation.R.string.no_results) in shown())
    }
}
