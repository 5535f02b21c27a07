/*
 * Checks that RoomFavoritesSource stores a favourite in a Room UserDatabase, finds it again and
 * then removes it.
 */
package favorites2

import androidx.room.Room
import com.velmerel.model.UserQuote
import com.velmerel.room.user.UserDatabase
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RoomFavoritesSourceTest {

    /**
     * Each test instance gets its own in-memory database. Main-thread queries are allowed so the
     * source's calls run directly on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UserDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun aStoredFavoriteIsFoundByItsQuoteIdAndRemoved() {
        val source = RoomFavoritesSource(db.favoriteDao())
        source.insert(UserQuote(quote = "Keep going", id = "q1"))

        // A new UserQuote with the same id and text is found, so the lookup does not need the
        // stored instance.
        assertTrue(source.contains(UserQuote(quote = "Keep going", id = "q1")))
        assertFalse(source.contains(UserQuote(quote = "Rise", id = "q2")))

        source.remove(UserQuote(quote = "Keep going", id = "q1"))
        assertFalse(source.contains(UserQuote(quote = "Keep going", id = "q1")))
    }
}
