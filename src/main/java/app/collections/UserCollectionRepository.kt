/*
 * Stores user collections and their quote memberships in local DAOs, and records a matching
 * pending operation through PendingOperationRecorder for each change. Quotes are split by
 * OwnQuotesManager.hasQuote: own quotes link through userOwnQuoteCollectionDao with UUID ids, and
 * other quotes link through userQuoteCollectionDao. Each write saves the row first and then
 * records the pending operation. Reads take one snapshot of each DAO flow with first() and rebuild
 * Collection models, converting entity timestamps to epoch milliseconds.
 */
package app.collections

import app.auth4.LocalIdGenerator
import app.auth4.SupabaseSessionManager
import app.auth4.UuidHelper
import app.database.CollectionItemDao
import app.database.EventDao
import app.database.UserCollectionDao
import app.database.UserOwnQuoteCollectionRepository
import app.database.UserOwnQuoteFavoriteDao
import app.quote.UserQuoteSource
import app.sync2.PendingOperationRecorder
import com.velmerel.managers.OwnQuotesManager
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote
import kotlinx.coroutines.flow.first
import supabase.entities.UserCollectionEntity
import supabase.entities.UserOwnQuoteCollectionEntity
import supabase.entities.UserQuoteCollectionEntity
import java.util.UUID

class UserCollectionRepository(
    private val userCollectionDao: UserCollectionDao,
    private val userQuoteCollectionDao: UserOwnQuoteFavoriteDao,
    private val userQuoteDao: CollectionItemDao,
    private val userOwnQuoteDao: UserOwnQuoteCollectionRepository,
    private val userOwnQuoteCollectionDao: EventDao,
    private val userQuoteSource: UserQuoteSource,
    private val pendingOperationHelper: PendingOperationRecorder
) {
    /**
     * Builds the model from two relation snapshots, putting regular quotes first and own quotes
     * after them. A relation whose quote row is not found is dropped.
     */
    private suspend fun UserCollectionEntity.toCollection(): Collection {
        val relations = userQuoteCollectionDao.observeById(id).first()
        val ownQuoteRelations = userOwnQuoteCollectionDao.observeSince(id).first()
        val quotes = relations.mapNotNull {
            val localQuote = userQuoteDao.findById(it.userQuoteId) ?: return@mapNotNull null
            // Seconds become milliseconds, so 1_000 s gives 1_000_000. A null createdAt falls back
            // to the current time, so that date differs between reads.
            UserQuote(
                quote = localQuote.content,
                id = localQuote.id.toString(),
                date = localQuote.createdAt
                    ?.toEpochSecond()
                    ?.times(1000)
                    ?: System.currentTimeMillis()
            )
        }.toMutableList()
        val ownQuotes = ownQuoteRelations.mapNotNull {
            val localOwnQuote = userOwnQuoteDao.findByUserOwnQuoteId(it.userOwnQuoteId)
                ?: return@mapNotNull null
            UserQuote(
                quote = localOwnQuote.content,
                id = localOwnQuote.id.toString(),
                date = localOwnQuote.createdAt
                    ?.toEpochSecond()
                    ?.times(1000)
                    ?: System.currentTimeMillis()
            )
        }
        quotes += ownQuotes
        return Collection(
            id = id.toString(),
            name = name,
            userQuotes = quotes,
            createdAt = createdAt
                ?.toEpochSecond()
                ?.times(1000)
                ?: System.currentTimeMillis()
        )
    }

    /**
     * Inserts each collection under a new local id, records a create operation, and then attaches
     * any quotes the collection carried.
     */
    fun addCollections(vararg collections: Collection) {
        for (collection in collections) {
            // A missing session user id is stored as 0.
            val collectionEntity = UserCollectionEntity(
                id = LocalIdGenerator.nextId(),
                name = collection.name,
                syncStatus = "pending",
                userAppId = SupabaseSessionManager.supabaseUserAppId ?: 0,
            )
            // The quotes are attached to the id returned by insert, passed on as a copy of the
            // collection, because the incoming collection's own id is not used for the row.
            val id = userCollectionDao.insert(
                collectionEntity
            )
            pendingOperationHelper.createCollection(collectionEntity)
            if (collection.userQuotes.isNotEmpty()) {
                val quotesArray = collection.userQuotes.toTypedArray()
                addQuotesToCollection(
                    *quotesArray,
                    collection = collection.copy(id = id.toString())
                )
            }
        }
    }

    /**
     * OwnQuotesManager.containsQuote picks the table and pending operation for each quote; a quote
     * whose row can't be saved is skipped. collection.id must parse as a Long, or toLong throws
     * NumberFormatException.
     */
    fun addQuotesToCollection(vararg collectionQuotes: UserQuote, collection: Collection) {
        for (quote in collectionQuotes) {
            if (OwnQuotesManager.hasQuote(quote)) {
                val ownQuote = userQuoteSource.findOwnQuote(quote) ?: continue
                // Both relation kinds get a fresh local id and start with syncStatus "pending".
                // The pending operation is recorded with the caller's quote and collection, not
                // with the row that was found.
                val relation = UserOwnQuoteCollectionEntity(
                    id = LocalIdGenerator.nextId(),
                    userOwnQuoteId = ownQuote.id,
                    collectionId = collection.id.toLong(),
                    syncStatus = "pending",
                )
                userOwnQuoteCollectionDao.insert(relation)
                pendingOperationHelper.createOwnQuoteInCollection(quote, collection)
            } else {
                val userQuote = userQuoteSource.findUserQuote(quote) ?: continue
                val relation = UserQuoteCollectionEntity(
                    id = LocalIdGenerator.nextId(),
                    userQuoteId = userQuote.id,
                    collectionId = collection.id.toLong(),
                    syncStatus = "pending",
                )
                userQuoteCollectionDao.insert(relation)
                pendingOperationHelper.createQuoteInCollection(quote, collection)
            }
        }
    }

    /**
     * Reads one snapshot of all collection rows and converts them in turn, so each collection
     * costs two relation reads plus one lookup per related quote.
     */
    suspend fun loadAllCollections(): List<Collection> {
        return userCollectionDao.observeAll()
            .first()
            .map { collection -> collection.toCollection() }
    }

    /**
     * The predicate sees raw entities, and only the first match is converted.
     */
    suspend fun findCollection(predicate: (UserCollectionEntity) -> Boolean): Collection? {
        val entity = userCollectionDao.observeAll()
            .first()
            .firstOrNull(predicate) ?: return null
        return entity.toCollection()
    }

    suspend fun getCollectionById(id: String): Collection? {
        // A non-numeric id returns null without querying the DAO.
        val localId = id.toLongOrNull() ?: return null
        return userCollectionDao.getById(localId)?.toCollection()
    }

    suspend fun isQuoteInAnyCollection(quote: UserQuote): Boolean {
        // Regular quotes are looked up by their string id. Own quotes need a UUID id, and one that
        // does not parse counts as not being in any collection.
        if (!OwnQuotesManager.hasQuote(quote)) {
            val userQuote = userQuoteCollectionDao.observeByUserOwnQuoteId(
                userQuoteId = quote.id
            ).first()
            return userQuote.isNotEmpty()
        } else {
            val ownQuote = UuidHelper.parseUuidOrNull(quote.id) ?: return false
            val ownCollection = userOwnQuoteCollectionDao.observeById(ownQuote).first()
            return ownCollection.isNotEmpty()
        }
    }

    fun removeCollections(vararg collections: Collection) {
        for (collection in collections) {
            // collection.id must parse as a Long. A NumberFormatException stops the loop, and the
            // collections handled before it stay removed.
            userCollectionDao.deleteById(collection.id.toLong())
            pendingOperationHelper.deleteCollection(collection)
        }
    }

    fun removeQuotesFromCollection(vararg collectionQuotes: UserQuote, collection: Collection) {
        for (quote in collectionQuotes) {
            // For each quote this calls updateTimestamp or updateSyncStatus with the quote and
            // collection ids, and then records the matching delete operation.
            if (OwnQuotesManager.hasQuote(quote)) {
                // UUID.fromString throws IllegalArgumentException when an own quote's id is not a
                // UUID string, unlike the null-returning parse in isQuoteInAnyCollection.
                val ownQuote = UUID.fromString(quote.id)
                userOwnQuoteCollectionDao.updateTimestamp(
                    userOwnQuoteId = ownQuote,
                    collectionId = collection.id.toLong()
                )
                pendingOperationHelper.deleteOwnQuoteFromCollection(quote, collection)
            } else {
                userQuoteCollectionDao.updateSyncStatus(
                    userQuoteId = quote.id,
                    collectionId = collection.id.toLong()
                )
                pendingOperationHelper.deleteQuoteFromCollection(quote, collection)
            }
        }
    }

    /**
     * Updates the name of an existing row and records an update operation, both from the same
     * entity. A null session user id becomes 0.
     */
    fun createCollections(vararg collections: Collection) {
        for (collection in collections) {
            // The caller's id is reused as the row key, so it must be numeric, or toLong throws
            // NumberFormatException.
            val id = collection.id.toLong()
            val entity = UserCollectionEntity(
                id = id,
                name = collection.name,
                syncStatus = "pending",
                userAppId = SupabaseSessionManager.supabaseUserAppId ?: 0,
            )
            userCollectionDao.update(entity)
            pendingOperationHelper.updateCollection(entity)
        }
    }
}
