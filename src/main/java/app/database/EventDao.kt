package app.database

import java.util.UUID
import kotlinx.coroutines.flow.Flow
import supabase.entities.UserOwnQuoteCollectionEntity

/** Room access to the user_own_quote_collection table, the links of own quotes to collections. */
interface EventDao {
    fun insert(entity: UserOwnQuoteCollectionEntity): Long

    /** The links of the given collection. */
    fun observeSince(collectionId: Long): Flow<List<UserOwnQuoteCollectionEntity>>

    /** The links of the given collection. */
    fun observeByCollection(collectionId: Long): Flow<List<UserOwnQuoteCollectionEntity>>

    /** The links of the given own quote. */
    fun observeById(userOwnQuoteId: UUID): Flow<List<UserOwnQuoteCollectionEntity>>

    fun update(entity: UserOwnQuoteCollectionEntity)

    /** Removes the link of the given own quote to the given collection. */
    fun updateTimestamp(userOwnQuoteId: UUID, collectionId: Long)

    fun clearAll()
}
