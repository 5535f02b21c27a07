package muted

import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.QuoteListRepository
import com.velmerel.managers.muted.MutedManager
import com.velmerel.model.UserQuote
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A muted word hides the quotes that hold it, in the feed of the favourites too. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class MutedFavouritesTest {

    @Test
    fun favouritesAllHiddenByAMutedWordOpenEmpty() {
        // the one favourite holds the muted word, so the favourites feed has nothing left to show
        FavoriteQuoteManager.addFavorite(UserQuote("Stay calm and carry on"))
        MutedManager.addWord("calm")

        assertEquals(emptyList<UserQuote>(), QuoteListRepository.getQuotesByCategory("favorites"))
    }
}
