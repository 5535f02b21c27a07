package app.items

import app.database.RecordDao
import app.sync.SyncOperation
import app.sync.SyncTable
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject
import supabase.entities.PendingOperationEntity
import java.time.OffsetDateTime
import java.util.UUID

/**
 * Repository for managing pending database operations in the sync queue.
 */
class PendingOperationRepository(
    private val pendingOperationDao: RecordDao,
) {
    /**
     * Enqueue a pending operation in the local database.
     */
    fun enqueue(
        operationType: SyncOperation,
        entityType: SyncTable,
        entityId: String?,
        parameters: String
    ): UUID {
        val pendingOp = PendingOperationEntity(
            operationType = operationType.value,
            entityType = entityType.value,
            entityId = entityId,
            parameters = parameters
        )
        // The returned id is the one carried by the entity just inserted.
        pendingOperationDao.insertSnapshot(pendingOp)
        return pendingOp.id
    }
    
    /**
     * Get a pending operation by ID.
     */
    suspend fun getOperation(id: UUID): PendingOperationEntity? {
        return pendingOperationDao.findById(id) as PendingOperationEntity?
    }
    
    /**
     * Observe all pending operations as a Flow.
     */
    @Suppress("UNCHECKED_CAST")
    fun observeOperations(): Flow<List<PendingOperationEntity>> =
        pendingOperationDao.observeAll() as Flow<List<PendingOperationEntity>>
    
    /**
     * Mark an operation attempt. Updates retry count and attempt time.
     * If the retry count reaches 3, marks it as failed.
     */
    suspend fun markAttempt(id: UUID, currentRetryCount: Int) {
        val newRetryCount = currentRetryCount + 1
        val now = OffsetDateTime.now()
        
        // Counts 0 and 1 become 1 and 2 and stay queued. Count 2 becomes 3 and is stored with
        // status "failed".
        if (newRetryCount >= 3) {
            pendingOperationDao.updateStatusAndRetry(id, "failed", newRetryCount, now)
        } else {
            pendingOperationDao.updateRetry(id, newRetryCount, now)
        }
    }
    
    /**
     * Remove an operation from the queue.
     */
    suspend fun removeOperation(id: UUID) {
        pendingOperationDao.markAsCompleted(id, "completed")
    }
    
    /**
     * Remap collection IDs in pending collection operations.
     */
    suspend fun remapCollectionId(oldId: Long, newId: Long) {
        val entityTypes = listOf(SyncTable.USER_QUOTE_COLLECTION.value, SyncTable.USER_OWN_QUOTE_COLLECTION.value)
        // Only operations of the two collection entity types are scanned.
        val pendingOps = pendingOperationDao.findByEntityTypes(entityTypes) as List<PendingOperationEntity>
        
        for (op in pendingOps) {
            // A failure on one operation does not stop the remaining ones from being remapped.
            try {
                val params = op.parameters
                // Empty parameters are skipped without parsing.
                if (params.length > 0) {
                    val json = JSONObject(params)
                    // Operations without a collectionId, or holding a different one, are left
                    // unchanged.
                    if (json.has("collectionId") && json.getLong("collectionId") == oldId) {
                        json.put("collectionId", newId)
                        pendingOperationDao.updateParameters(op.id, json.toString())
                    }
                }
            } catch (e: Exception) {
                // Skip operations whose parameters cannot be parsed or updated
            }
        }
    }
}
