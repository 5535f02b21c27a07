/*
 * Declares the user_own_quote operations that UserOwnQuoteDaoImpl carries out: insert, lookup,
 * update of content and sync status, and delete, all keyed by UUID, plus count, clearing and a
 * Flow of all rows.
 */
package app.database

import java.util.UUID
import kotlinx.coroutines.flow.Flow
import supabase.entities.UserOwnQuoteEntity

/** Room access to the user_own_quote table. */
interface UserOwnQuoteCollectionRepository {
    fun insert(entity: UserOwnQuoteEntity)

    fun count(): Int

    fun findByUserOwnQuoteId(id: UUID): UserOwnQuoteEntity?

    fun observeAll(): Flow<List<UserOwnQuoteEntity>>

    fun updateCollection(id: UUID, content: String, syncStatus: String)

    fun deleteByUserOwnQuoteId(id: UUID)

    fun clearAll()
}
