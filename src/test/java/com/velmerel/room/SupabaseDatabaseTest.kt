/*
 * Runs each test against a fresh in-memory SupabaseDatabase under Robolectric, writing rows
 * through its DAOs or raw SQL and reading them back through the same DAOs or a direct query. The
 * tests check five things. A user_app row survives a second upsert of its user. clearAllTables
 * empties app and user_app. Deleting an own quote also empties its collection links. User quotes
 * can be deleted and updated by passing the entity.
 */
package com.velmerel.room

import androidx.room.Room
import com.velmerel.supabase.database.SupabaseDatabase
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import supabase.entities.UserAppEntity
import supabase.entities.UserCollectionEntity
import supabase.entities.UserGlobalEntity
import supabase.entities.UserOwnQuoteCollectionEntity
import supabase.entities.UserOwnQuoteEntity
import supabase.entities.UserQuoteEntity

@RunWith(RobolectricTestRunner::class)
class SupabaseDatabaseTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own empty database.
     * allowMainThreadQueries lets the blocking DAO calls run on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SupabaseDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun userAppKeepsItsStreaksUnderAnUpsertedUser() {
        val user = UUID.randomUUID()
        // The app row with id 3 is written before the user_app row, so the user_app row below has
        // an app to refer to. The two arguments bind to the two placeholders in order.
        db.openHelper.writableDatabase.execSQL("INSERT INTO app (id, name) VALUES (?, ?)", arrayOf(3, "quotes"))
        db.getCommentDao().upsert(UserGlobalEntity(user))
        db.getEntryDao().insert(UserAppEntity(userId = user, appId = 3))
        // A second upsert of the same user updates in place instead of replacing the referenced row.
        db.getCommentDao().upsert(UserGlobalEntity(user))

        // The streaks JSON written here can only be read back below if the user_app row still
        // existed after the second upsert.
        db.getEntryDao().updateStatusAndRetry(user, 3, "{\"current\":4}")

        assertEquals("{\"current\":4}", db.getEntryDao().updateRetry(user, 3)?.streaksJson)
        // No user_app row exists for app id 4, so the lookup yields null.
        assertNull(db.getEntryDao().updateRetry(user, 4))
    }

    @Test
    fun clearingAllTablesEmptiesAUserAppAndTheRowsItReferences() {
        val user = UUID.randomUUID()
        db.openHelper.writableDatabase.execSQL("INSERT INTO app (id, name) VALUES (?, ?)", arrayOf(3, "quotes"))
        db.getCommentDao().upsert(UserGlobalEntity(user))
        db.getEntryDao().insert(UserAppEntity(userId = user, appId = 3))

        db.clearAllTables()

        // Adding both counts in one query means a single zero proves both tables are empty; one
        // leftover app row would give 1.
        db.openHelper.readableDatabase.query("SELECT (SELECT COUNT(*) FROM app) + (SELECT COUNT(*) FROM user_app)").use {
            it.moveToFirst()
            assertEquals(0, it.getInt(0))
        }
    }

    @Test
    fun deletingAnOwnQuoteDropsItsCollectionLinks() = runBlocking {
        // quote.id is read later from this same object, so its id is fixed when the entity is
        // built; the collection's id instead comes back from insert.
        val quote = UserOwnQuoteEntity(content = "Keep going", userAppId = 1)
        val collectionId = db.getTagDao().insert(UserCollectionEntity(name = "Morning", userAppId = 1))
        db.getShareDao().insert(quote)
        db.getLikeDao().insert(UserOwnQuoteCollectionEntity(userOwnQuoteId = quote.id, collectionId = collectionId))

        assertEquals("Morning", db.getTagDao().findByName("Morning")?.name)
        // first() takes the flow's current list, so the test reads the observed links once instead
        // of collecting forever.
        assertEquals(listOf(quote.id), db.getLikeDao().observeSince(collectionId).first().map { it.userOwnQuoteId })

        db.getShareDao().deleteByUserOwnQuoteId(quote.id)

        // A count of 0 shows the quote row itself is gone; the next line shows its link went with
        // it.
        assertEquals(0, db.getShareDao().count())
        assertEquals(emptyList<UserOwnQuoteCollectionEntity>(), db.getLikeDao().observeSince(collectionId).first())
    }

    @Test
    fun deletingAUserQuoteRemovesItsRow() = runBlocking {
        val quote = UserQuoteEntity("q1", UUID.randomUUID(), "Rise", syncStatus = "pending", userAppId = 1)
        db.getSyncDao().insertSuspend(quote)

        db.getSyncDao().deleteEntry(quote)

        assertNull(db.getSyncDao().findById("q1"))
    }

    @Test
    fun updatingAUserQuoteKeepsItsRowWithTheNewStatus() = runBlocking {
        val quote = UserQuoteEntity("q1", UUID.randomUUID(), "Rise", syncStatus = "synced", userAppId = 1)
        db.getSyncDao().insertSuspend(quote)

        // copy keeps id "q1" and every other field, changing only syncStatus, so the update
        // targets the stored row.
        db.getSyncDao().updateEntry(quote.copy(syncStatus = "pending"))

        assertEquals("pending", db.getSyncDao().findById("q1")?.syncStatus)
    }
}
