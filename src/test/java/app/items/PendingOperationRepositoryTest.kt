/*
 * Runs PendingOperationRepository against an in-memory Room database. It checks how an attempt
 * raises the retry count and marks the operation failed, and that remapping a collection id
 * rewrites only the parameters that name the old id.
 */
package app.items

import androidx.room.Room
import app.sync.SyncOperation
import app.sync.SyncTable
import com.velmerel.supabase.database.SupabaseDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PendingOperationRepositoryTest {

    /**
     * allowMainThreadQueries lets the DAO be called from runBlocking on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SupabaseDatabase::class.java)
        .allowMainThreadQueries().build()
    private val repository = PendingOperationRepository(db.getRoutineDao())

    @After
    fun close() = db.close()

    @Test
    fun aMutedWordOperationFailsOnItsThirdAttempt() = runBlocking {
        val id = repository.enqueue(SyncOperation.CREATE, SyncTable.USER_MUTED_CONTENT, "w1", "{\"content\":\"hate\"}")

        // The count recorded is one above the attempt number passed: 1 gives 2 and the operation
        // stays pending, while 2 gives 3 and it fails.
        repository.markAttempt(id, 1)
        assertEquals("pending" to 2, repository.getOperation(id)!!.let { it.status to it.retryCount })

        repository.markAttempt(id, 2)
        assertEquals("failed" to 3, repository.getOperation(id)!!.let { it.status to it.retryCount })
    }

    @Test
    fun onlyOperationsOnTheOldCollectionAreRemapped() = runBlocking {
        val moved = repository.enqueue(SyncOperation.CREATE, SyncTable.USER_QUOTE_COLLECTION, "q1", "{\"collectionId\":7}")
        val other = repository.enqueue(SyncOperation.CREATE, SyncTable.USER_QUOTE_COLLECTION, "q2", "{\"collectionId\":8}")

        // The operation whose parameters hold collectionId 8 keeps them.
        repository.remapCollectionId(7, 70)

        assertEquals("{\"collectionId\":70}", repository.getOperation(moved)!!.parameters)
        assertEquals("{\"collectionId\":8}", repository.getOperation(other)!!.parameters)
    }
}
