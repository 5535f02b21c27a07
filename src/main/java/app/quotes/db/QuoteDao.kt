package app.quotes.db

import app.quotes2.QuoteRepository

interface QuoteDao : QuoteRepository {
    suspend fun insertIndex(index: RemoteContentIndexEntity)

    suspend fun deleteRelationsFor(componentId: String)

    fun insertMetadata(vararg metadata: app.quotes.db.MetadataEntity)

    fun getMetadataValue(quoteId: String): String?

    suspend fun insertRemoteContent(content: RemoteContentEntity)

    suspend fun deleteContentFor(quoteId: String)

    suspend fun deleteIndexFor(quoteId: String)

    // Stores the index, then each quote together with its remote content row
    suspend fun insertRelations(index: RemoteContentIndexEntity, relations: List<RemoteContentRelation>) {
        insertIndex(index)
        relations.forEach {
            upsert(it.toQuote())
            insertRemoteContent(it.toRemoteContent())
        }
        // Called once after all rows are written, even when relations is empty.
        finishSync()
    }

    suspend fun syncIndex(index: RemoteContentIndexEntity) {
        // Clears this component's relations but writes no index row.
        deleteRelationsFor(index.componentId)
        finishSync()
    }

    fun finishSync()

    /** The index stored for a component, or null. */
    suspend fun getIndex(componentId: String): RemoteContentIndexEntity?

    /** Drops an index and, through the foreign key, the quotes cached under it. */
    suspend fun deleteIndex(index: RemoteContentIndexEntity)

    /** The quotes cached under an index, with their text, in the order they were stored. */
    suspend fun getRelations(hash: String): List<RemoteContentRelation>
}
