/*
 * Reads and writes the cached remote content with raw SQL on the writable connection. Reads go
 * through query, which maps each row with a reader such as quoteOf or indexOf that picks columns
 * by position, so each SELECT must list its columns in the order its reader expects. A
 * remote_content row points to its index through contentIndex, which holds that index's hash. The
 * delete statements follow this link both ways: from a componentId down to the content rows, and
 * from a quoteId back up to the index rows.
 */
package app.quotes.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import app.quotes2.QuoteEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Room DAO over the remote content cache of the user database: remote_content_index (one row per
 * cached component), remote_content (its quotes), quotes (their text) and content_metadata. The
 * suspending calls run on the IO dispatcher.
 */
class QuoteDaoImpl(private val db: RoomDatabase) : QuoteDao {
    private val writable: SupportSQLiteDatabase get() = db.openHelper.writableDatabase

    /**
     * Moves a blocking database call onto the IO dispatcher and hands its result back to the
     * suspending caller.
     */
    private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { block() }

    /**
     * Binds args to the ? marks in order and returns one mapped value per row, in cursor order.
     * use closes the cursor even when row throws, and no rows gives an empty list.
     */
    private fun <T> query(sql: String, vararg args: Any?, row: (Cursor) -> T): List<T> =
        writable.query(SimpleSQLiteQuery(sql, args)).use { cursor ->
            buildList { while (cursor.moveToNext()) add(row(cursor)) }
        }

    /**
     * Positional reader for SELECT id, quote, lost; lost is stored as an integer, and any value
     * but 0 reads as true.
     */
    private fun quoteOf(c: Cursor) = QuoteEntity(id = c.getString(0), quote = c.getString(1), lost = c.getInt(2) != 0)

    /**
     * Positional reader for the five index columns, in the order getIndex selects them.
     */
    private fun indexOf(c: Cursor) = RemoteContentIndexEntity(
        hash = c.getString(0),
        componentId = c.getString(1),
        categories = c.getString(2),
        createdAt = c.getLong(3),
        updatedAt = c.getLong(4),
    )

    // Inserts a new quote; an id already stored gets its text and lost flag updated instead.
    override fun upsert(quote: QuoteEntity): Long {
        val values = ContentValues().apply {
            put("id", quote.id)
            put("quote", quote.quote)
            put("lost", if (quote.lost) 1 else 0)
        }
        // CONFLICT_IGNORE makes an id already stored return -1 instead of throwing, and that -1 is
        // the signal to update. Example: "q1" is stored, so the insert gives -1, the update
        // rewrites its text and lost flag, and upsert returns -1. A new id returns its new rowid.
        val rowId = writable.insert("quotes", SQLiteDatabase.CONFLICT_IGNORE, values)
        if (rowId == -1L) writable.update("quotes", SQLiteDatabase.CONFLICT_ABORT, values, "id = ?", arrayOf(quote.id))
        return rowId
    }

    override fun getById(id: String): QuoteEntity? =
        query("SELECT id, quote, lost FROM quotes WHERE id = ?", id, row = ::quoteOf).firstOrNull()

    /**
     * Exact-text match; if several rows hold the text, the first the cursor returns wins, and null
     * when none does.
     */
    override fun getByQuote(quote: String): QuoteEntity? =
        query("SELECT id, quote, lost FROM quotes WHERE quote = ?", quote, row = ::quoteOf).firstOrNull()

    /**
     * INSERT OR REPLACE: a row that clashes with a stored one on a unique or primary key is
     * swapped for this one.
     */
    override suspend fun insertIndex(index: RemoteContentIndexEntity) = io {
        writable.execSQL(
            "INSERT OR REPLACE INTO remote_content_index (hash, componentId, categories, createdAt, updatedAt) VALUES (?, ?, ?, ?, ?)",
            arrayOf(index.hash, index.componentId, index.categories, index.createdAt, index.updatedAt)
        )
    }

    /**
     * Deletes the content rows of every index the component has; the index rows themselves stay.
     */
    override suspend fun deleteRelationsFor(componentId: String) = io {
        writable.execSQL(
            "DELETE FROM remote_content WHERE contentIndex IN (SELECT hash FROM remote_content_index WHERE componentId = ?)",
            arrayOf(componentId)
        )
    }

    /**
     * One statement per entity, in the order given, each replacing a clashing row; no entities
     * writes nothing.
     */
    override fun insertMetadata(vararg metadata: MetadataEntity) {
        metadata.forEach {
            writable.execSQL("INSERT OR REPLACE INTO content_metadata (quoteId, value) VALUES (?, ?)", arrayOf(it.quoteId, it.value))
        }
    }

    override fun getMetadataValue(quoteId: String): String? =
        query("SELECT value FROM content_metadata WHERE quoteId = ?", quoteId) { it.getString(0) }.firstOrNull()

    override suspend fun insertRemoteContent(content: RemoteContentEntity) = io {
        writable.execSQL(
            "INSERT OR REPLACE INTO remote_content (quoteId, origin, source, contentIndex, createdAt) VALUES (?, ?, ?, ?, ?)",
            arrayOf(content.quoteId, content.origin, content.source, content.contentIndex, content.createdAt)
        )
    }

    /**
     * Removes the quote from every index it is in; its row in quotes is left as it is.
     */
    override suspend fun deleteContentFor(quoteId: String) = io {
        writable.execSQL("DELETE FROM remote_content WHERE quoteId = ?", arrayOf(quoteId))
    }

    // Drops the indexes that hold the quote; their remote_content rows go with them (ON DELETE CASCADE).
    override suspend fun deleteIndexFor(quoteId: String) = io {
        writable.execSQL(
            "DELETE FROM remote_content_index WHERE hash IN (SELECT contentIndex FROM remote_content WHERE quoteId = ?)",
            arrayOf(quoteId)
        )
    }

    // Lets observers of the tables (Room's invalidation tracker) see the rows written.
    override fun finishSync() {
        db.invalidationTracker.refreshVersionsAsync()
    }

    /**
     * Null when the component has no index; with several, the first returned.
     */
    override suspend fun getIndex(componentId: String): RemoteContentIndexEntity? = io {
        query(
            "SELECT hash, componentId, categories, createdAt, updatedAt FROM remote_content_index WHERE componentId = ?",
            componentId, row = ::indexOf
        ).firstOrNull()
    }

    override suspend fun deleteIndex(index: RemoteContentIndexEntity) = io {
        writable.execSQL("DELETE FROM remote_content_index WHERE hash = ?", arrayOf(index.hash))
    }

    /**
     * The inner join leaves out content rows whose quote is missing from quotes, and ordering by
     * rowid gives storage order rather than createdAt order.
     */
    override suspend fun getRelations(hash: String): List<RemoteContentRelation> = io {
        query(
            "SELECT c.quoteId, q.quote, c.createdAt, c.origin, c.source, c.contentIndex FROM remote_content c " +
                "JOIN quotes q ON q.id = c.quoteId WHERE c.contentIndex = ? ORDER BY c.rowid",
            hash
        ) {
            RemoteContentRelation(
                quoteId = it.getString(0),
                quote = it.getString(1),
                createdAt = it.getLong(2),
                origin = it.getString(3),
                source = it.getString(4),
                contentIndex = it.getString(5),
            )
        }
    }
}
