/*
 * Declares record data access in Kotlin coroutine form. Each method that takes a Continuation is a
 * suspend call that returns Object, observeAll returns a Flow, and insertSnapshot is a plain
 * blocking call. DefaultImpls supplies the default-argument bridge for markAsCompleted.
 */
package app.database;

import supabase.entities.PendingOperationEntity;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.UUID;

public interface RecordDao {
    Flow observeAll();
    Object findById(UUID id, Continuation continuation);
    Object updateStatusAndRetry(UUID id, String status, int retryCount, OffsetDateTime lastRetryAt, Continuation continuation);
    Object findByEntityTypes(List entityTypes, Continuation continuation);
    Object updateRetry(UUID id, int retryCount,OffsetDateTime lastRetryAt, Continuation continuation);
    void insertSnapshot(PendingOperationEntity pendingOp);
    Object deleteById(UUID id, Continuation continuation);
    Object updateParameters(UUID id, String parameters, Continuation continuation);
    Object markAsCompleted(UUID recordId, String newStatus, Continuation continuation);

    abstract class DefaultImpls {
        // Bit 2 of the mask marks newStatus as omitted, so it falls back to "completed".
        public static Object markAsCompleted$default(RecordDao recordDao, UUID recordId, String newStatus, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: markAsCompleted");
            }
            return recordDao.markAsCompleted(recordId, (mask & 2) != 0 ? "completed" : newStatus, continuation);
        }
    }
}
