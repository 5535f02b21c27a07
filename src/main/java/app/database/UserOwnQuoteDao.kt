package app.database

import java.util.UUID
import kotlinx.coroutines.flow.Flow
import supabase.entities.UserOwnQuoteFavoriteEntity

/** Room access to the user_own_quote_favorite table, the favourite marks of own quotes. */
interface UserOwnQuoteDao {
    fun insertAndGetId(entity: UserOwnQuoteFavoriteEntity): Long

    fun count(): Int

    fun observeAll(): Flow<List<UserOwnQuoteFavoriteEntity>>

    /** The mark of the given own quote, or null. */
    fun getById(userOwnQuoteId: UUID): UserOwnQuoteFavoriteEntity?

    fun update(entity: UserOwnQuoteFavoriteEntity)

    /** Removes the mark of the given own quote. */
    fun deleteById(userOwnQuoteId: UUID)

    fun clearAll()
}
