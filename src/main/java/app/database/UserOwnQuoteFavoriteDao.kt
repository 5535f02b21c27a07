package app.database

import kotlinx.coroutines.flow.Flow
import supabase.entities.UserQuoteCollectionEntity

/** Room access to the user_quote_collection_v2 table, the links of quotes to collections. */
interface UserOwnQuoteFavoriteDao {
    suspend fun updateCollectionId(oldCollectionId: Long, newCollectionId: Long)

    fun deleteAll()

    /** Removes the link of the given quote to the given collection. */
    fun updateSyncStatus(userQuoteId: String, collectionId: Long)

    fun insert(entity: UserQuoteCollectionEntity): Long

    fun observeById(collectionId: Long): Flow<List<UserQuoteCollectionEntity>>

    suspend fun findByUserOwnQuoteId(userQuoteId: String): UserQuoteCollectionEntity?

    suspend fun getNotPending(): List<UserQuoteCollectionEntity>

    suspend fun update(entity: UserQuoteCollectionEntity)

    suspend fun delete(entity: UserQuoteCollectionEntity)

    fun observeByUserOwnQuoteId(userQuoteId: String): Flow<List<UserQuoteCollectionEntity>>
}
