/*
 * Adds action counters per quote on top of QuoteRepository. Each default method resolves the quote
 * through getOrCreate, reads the action row stored under the resolved id, and then upserts an
 * updated copy.
 */
package app.quotes2

import androidx.sqlite.db.SupportSQLiteQuery

interface QuoteDao : QuoteRepository {
  fun upsertAction(action: QuoteActionEntity)

  fun clear()

  fun rawQuery(query: SupportSQLiteQuery): List<QuoteActionEntity>

  fun getAction(quoteId: String): QuoteActionEntity?

  fun deleteAllActions()

  fun getRecentActions(limit: Int): List<ReadEntityRelation>

  fun insertActions(vararg actions: QuoteActionEntity)

  // Stores each relation as an action that has been read once.
  fun insertReadRelations(vararg item: ReadEntityRelation) {
    // The action is keyed by the id of the entity that getOrCreate returns, not by the relation's
    // own quoteId. It gets read set to 1 and the relation's timestamp.
    val actions = item.map { relation ->
      val entity = getOrCreate(relation.quoteId, relation.quote)
      QuoteActionEntity(quoteId = entity.id, read = 1, createdAt = relation.createdAt)
    }
    insertActions(*actions.toTypedArray())
  }

  /**
   * Updates only readUpdatedAt and leaves the read count as it is.
   */
  fun touchAction(id: String, quote: String) {
    val entity = getOrCreate(id, quote)
    // A quote with no action row yet starts from a new QuoteActionEntity holding only its id, so
    // the upsert creates the row.
    val current = getAction(entity.id) ?: QuoteActionEntity(quoteId = entity.id)
    upsertAction(current.copy(readUpdatedAt = System.currentTimeMillis()))
  }

  fun incrementRead(id: String, quote: String) {
    val entity = getOrCreate(id, quote)
    val current = getAction(entity.id) ?: QuoteActionEntity(quoteId = entity.id)
    // For example, a row with read 2 becomes read 3, and readUpdatedAt is set to the current time
    // in milliseconds.
    upsertAction(current.copy(read = current.read + 1, readUpdatedAt = System.currentTimeMillis()))
  }

  fun incrementDislike(id: String, quote: String) {
    val entity = getOrCreate(id, quote)
    val current = getAction(entity.id) ?: QuoteActionEntity(quoteId = entity.id)
    upsertAction(current.copy(dislike = current.dislike + 1, dislikeUpdatedAt = System.currentTimeMillis()))
  }

  fun incrementShare(id: String, quote: String) {
    val entity = getOrCreate(id, quote)
    val current = getAction(entity.id) ?: QuoteActionEntity(quoteId = entity.id)
    upsertAction(current.copy(shared = current.shared + 1, shareUpdatedAt = System.currentTimeMillis()))
  }
}
