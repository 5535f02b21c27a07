/*
 * Declares the user_collection operations: an insert returning a Long, a Flow of entity lists,
 * nullable lookups by id or name, an update and two deletes.
 */
package app.database

import kotlinx.coroutines.flow.Flow
import supabase.entities.UserCollectionEntity

/** Room access to the user_collection table. */
interface UserCollectionDao {
    fun insert(entity: UserCollectionEntity): Long

    fun observeAll(): Flow<List<UserCollectionEntity>>

    fun getById(id: Long): UserCollectionEntity?

    fun findByName(name: String): UserCollectionEntity?

    fun update(entity: UserCollectionEntity)

    fun deleteById(id: Long)

    fun clearAll()
}
