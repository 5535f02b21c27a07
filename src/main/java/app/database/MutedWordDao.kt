/*
 * Declares blocking insert, update and delete-by-id on muted-word rows, plus two methods that
 * return the rows as a Flow of lists.
 */
package app.database

import java.util.UUID
import kotlinx.coroutines.flow.Flow
import supabase.entities.UserMutedWordEntity

/** Room access to the user_muted_word table. */
interface MutedWordDao {
    fun insert(entity: UserMutedWordEntity)

    fun getAll(): Flow<List<UserMutedWordEntity>>

    fun observeAll(): Flow<List<UserMutedWordEntity>>

    fun update(entity: UserMutedWordEntity)

    fun deleteById(id: UUID)
}
