/*
 * Stores muted words locally and records a pending sync operation for each one, so local rows and
 * queued remote changes stay in step. Reads take one snapshot of the data access object's flow.
 */
package app.chat.sync

import app.auth4.SupabaseSessionManager
import app.database.MutedWordDao
import app.sync2.PendingOperationRecorder
import com.velmerel.managers.muted.MuteReason
import kotlinx.coroutines.flow.first
import supabase.entities.UserMutedWordEntity
import java.util.UUID

class MutedWordSyncRepository(
    private val userMutedWordDao: MutedWordDao,
    private val pendingOperationHelper: PendingOperationRecorder,
) {
    /**
     * Each string becomes its own pending row. If no app user id is available, userAppId falls back
     * to 0. An empty array writes nothing.
     */
    fun addMutedWords(
        muteContent: Array<String>,
        mutedType: MuteReason = MuteReason.muted
    ) {
        muteContent.forEach { content ->
            val entity = UserMutedWordEntity(
                userAppId = SupabaseSessionManager.supabaseUserAppId ?: 0L,
                content = content,
                type = mutedType.name,
                syncStatus = "pending"
            )
            userMutedWordDao.insert(entity)

            pendingOperationHelper.createMutedWord(entity)
        }
    }

    suspend fun getPendingMutedWords(): List<UserMutedWordEntity> {
        // first() suspends until the flow emits and then returns that one list. No filter on
        // syncStatus happens here, despite the method name.
        val mutedWords = userMutedWordDao.getAll().first()
        return mutedWords.map { it }
    }


    fun deleteMutedWords(
        vararg userMutedWordEntity: UserMutedWordEntity,
    ) {
        // The id goes through toString and is parsed back as a UUID, so an id that is not a UUID
        // throws. Entities earlier in the vararg will then already have been deleted and queued.
        userMutedWordEntity.forEach { muteEntity ->
            userMutedWordDao.deleteById(UUID.fromString(muteEntity.id.toString()))
            pendingOperationHelper.deleteMutedWord(muteEntity.id.toString())
        }
    }
}
