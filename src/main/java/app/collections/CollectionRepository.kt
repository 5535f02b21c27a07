package app.collections

import app.base.RoomProvider
import app.content.toPlaceholder
import app.quotes2.CollectionDao
import app.quotes2.CollectionEntity
import app.quotes2.CollectionQuote
import app.quotes2.CollectionWithQuotes
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote

class CollectionRepository(
    private val collectionsDao: CollectionDao
) {

    // region Fetch
    val allCollections: List<Collection>
        get() = collectionsDao.getAll().map { it.toDomain() }

    /**
     * Find collection which matches given predicate
     *
     * @param func the predicate to match
     * @return the collection or null if not found
     */
    fun findCollectionBy(func: (CollectionEntity) -> Boolean): Collection? {
        // Every entity is loaded and then filtered in memory, so the predicate sees entities
        // rather than domain objects.
        val collection = collectionsDao.getAll().find { func.invoke(it) }
        return collection?.toDomain()
    }

    /**
     * Find collection by id
     *
     * @param collectionId the id of collection
     * @return the collection or null if not found
     */
    fun findCollectionById(collectionId: String): Collection? {
        val collection = collectionsDao.getCollectionById(collectionId)
        return collection?.toDomain()
    }

    fun hasQuote(userQuote: UserQuote): Boolean {
        val collectionDao = RoomProvider.userDatabase.collectionDao()
        // The match key is the quote id plus the first placeholder value, or "" when there is
        // none, as in quotesToEntity.
        val count = collectionDao.countByQuote(userQuote.id, userQuote.placeholder.getOrNull(0)?.value ?: "")
        return count > 0
    }
    // endregion

    // region Data mapper
    private fun Collection.toEntity(): CollectionEntity {
        return CollectionEntity(
            id = id,
            name = name,
            createdAt = createdAt
        )
    }

    /**
     * Only the first placeholder survives, so any further placeholders are not stored.
     */
    private fun Collection.quotesToEntity(): List<CollectionQuote> {
        val collectionQuotes = quotes().map {
            CollectionQuote(
                collectionId = id,
                quoteId = it.id,
                quote = it.quote,
                createdAt = it.date,
                namePlaceholder = it.placeholder.getOrNull(0)?.value ?: ""
            )
        }

        return collectionQuotes
    }

    private fun CollectionEntity.toDomain(): Collection {
        // This runs one quote query per collection, so allCollections costs one query plus one per
        // collection.
        val quotes = collectionsDao.getQuotes(id)
        return Collection(
            id = id,
            name = name,
            userQuotes = quotes.map { it.toDomain() },
            createdAt = createdAt
        )
    }

    private fun CollectionQuote.toDomain(): UserQuote {
        return UserQuote(
            id = quoteId,
            quote = quote,
            placeholder = listOfNotNull(namePlaceholder.toPlaceholder()),
            date = createdAt
        )
    }
    // endregion

    fun saveCollections(vararg collection: Collection) {
        // Each collection is paired with its quotes so that all of them go through one DAO call.
        val entities = collection.map { CollectionWithQuotes(it.toEntity(), it.quotesToEntity()) }
        collectionsDao.insertCollectionsWithQuotes(*entities.toTypedArray())
    }

    fun deleteCollection(collectionId: String) {
        collectionsDao.deleteCollection(collectionId)
    }
}
