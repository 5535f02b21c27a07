/*
 * Checks the DAOs of UserDatabase against an in-memory Room instance. Collection links go with
 * their collection, past quotes trim to the newest, remote relations go with their index, game
 * sessions replace by id, own quotes delete by text, and read counts add up. The last test works
 * on a real on-disk user.db file instead. It drops game_sessions and stamps the file as version 9,
 * then lets RoomProvider open it. That checks the provider's migration brings the file to version
 * 10 with the table present and empty.
 */
package com.velmerel.room

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import app.base.RoomProvider
import app.quotes.db.RemoteContentIndexEntity
import app.quotes.db.RemoteContentRelation
import app.quotes2.CollectionEntity
import app.quotes2.CollectionQuote
import app.quotes2.CollectionWithQuotes
import app.quotes2.GameSessionEntity
import app.quotes2.OwnQuoteEntity
import app.quotes2.PastQuoteEntityRelation
import com.velmerel.room.user.UserDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserDatabaseTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * A new in-memory database is built per test instance. allowMainThreadQueries lets the
     * blocking DAO calls run on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, UserDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun deletingACollectionDropsItsQuoteLinks() {
        val dao = db.collectionDao()
        dao.insertCollectionsWithQuotes(
            CollectionWithQuotes(CollectionEntity("c1", "Mine", 1), listOf(CollectionQuote("c1", "q1", "Rise", 2, null)))
        )
        // The quote is inserted with a null last field but is expected back with "", so a null
        // there reads back as an empty string.
        assertEquals(listOf(CollectionQuote("c1", "q1", "Rise", 2, "")), dao.getQuotes("c1"))

        dao.deleteCollection("c1")
        assertNull(dao.getCollectionById("c1"))
        assertEquals(emptyList<CollectionQuote>(), dao.getQuotes("c1"))
    }

    @Test
    fun pastQuotesKeepTheNewestWhenTrimmed() {
        val dao = db.getQuoteDao()
        dao.insertPastQuoteRelations(PastQuoteEntityRelation("q1", "Old", 0, null))
        // The pause keeps the two inserts from sharing a millisecond, so q2 is strictly newer than
        // q1.
        Thread.sleep(5)
        dao.insertPastQuoteRelations(PastQuoteEntityRelation("q2", "New", 0, null))

        // With a limit of 1 and two rows, only the newer row, "New", is expected to remain.
        dao.deleteOlderThan(1)
        assertEquals(listOf("New"), dao.getAll().map { it.quote })
    }

    @Test
    fun remoteContentIsCachedUnderItsIndexAndDroppedWithIt() = runBlocking {
        val dao = db.quoteDao()
        val index = RemoteContentIndexEntity("h1", "mainFeed", "calm,focus", 1, 1)
        // The relations go in as q2 then q1 and are expected back in that order, Second before
        // First.
        dao.insertRelations(index, listOf(
            RemoteContentRelation("q2", "Second", 2, "feed", "remote", "h1"),
            RemoteContentRelation("q1", "First", 1, "feed", "remote", "h1"),
        ))
        assertEquals(index, dao.getIndex("mainFeed"))
        assertEquals(listOf("Second", "First"), dao.getRelations("h1").map { it.quote })

        // Only the index is deleted, yet getRelations("h1") is expected empty afterwards.
        dao.deleteIndex(index)
        assertNull(dao.getIndex("mainFeed"))
        assertEquals(emptyList<RemoteContentRelation>(), dao.getRelations("h1"))
    }

    @Test
    fun gameSessionIsSavedAndReplacedById() {
        val dao = db.getHighlightDao()
        dao.save(GameSessionEntity("s1", "Test", 1, 10, "app", "[]"))
        // The second save reuses id "s1", so loadAll holds one session with the later values, not
        // two rows.
        dao.save(GameSessionEntity("s1", "Test", 2, 20, "app", "[{}]"))

        assertEquals(listOf(GameSessionEntity("s1", "Test", 2, 20, "app", "[{}]")), dao.loadAll())
    }

    @Test
    fun ownQuotesAreStoredInOwnContentAndDeletedByText() {
        val dao = db.ownQuoteDao()
        dao.upsert(OwnQuoteEntity("o1", "Keep going", "en", 1))
        // The lookup uses the quote text, not the id "o1".
        assertEquals(OwnQuoteEntity("o1", "Keep going", "en", 1), dao.findByQuote("Keep going"))

        dao.deleteByQuote("Keep going")
        assertEquals(emptyList<OwnQuoteEntity>(), dao.all)
    }

    @Test
    fun aQuoteReadTwiceCountsTwoReadsUntilTheActionsAreCleared() {
        val dao = db.quoteActionDao()
        dao.incrementRead("q1", "Rise")
        dao.incrementRead("q1", "Rise")
        // Two calls on an id with no row give read 2, so the first call creates the row and the
        // second adds to it.
        assertEquals(2, dao.getAction("q1")!!.read)

        dao.deleteAllActions()
        assertNull(dao.getAction("q1"))
    }

    @Test
    fun providerMigratesAVersion9FileTo10() {
        val file = context.getDatabasePath("user.db")
        // Building the current UserDatabase under the name user.db creates a real file at version
        // 10, at the same path as file above.
        val v10 = Room.databaseBuilder(context, UserDatabase::class.java, "user.db").build()
        // With game_sessions dropped and the version then set to 9, opening the file must run the
        // 9-to-10 migration for the table to exist again.
        v10.openHelper.writableDatabase.execSQL("DROP TABLE game_sessions")
        v10.close()
        // The version is set with plain SQLiteDatabase after Room has closed its handle, so the
        // next Room open reads 9.
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).use { it.version = 9 }

        RoomProvider.init(context)
        val migrated = RoomProvider.userDatabase.openHelper.writableDatabase
        assertEquals(10, migrated.version)
        migrated.query("SELECT COUNT(*) FROM game_sessions").use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
        // Closing the provider's database releases the on-disk file.
        RoomProvider.userDatabase.close()
    }
}
