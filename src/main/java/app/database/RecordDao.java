package app.database;

import supabase.entities.PendingOperationEntity;

import af.f_2;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.UUID;

/**
 * Every method except observeAll and insertSnapshot takes a continuation and returns Object.
 */
public interface RecordDao {
    Lg.f_2 observeAll();
    Object findById(UUID id, f_2 continuation);
    Object insertRecord(UUID id, String name, int status, OffsetDateTime timestamp, f_2 continuation);
    Object insertAll(List recordEntities, f_2 continuation);
    Object updateStatus(UUID id, int status,OffsetDateTime lastRetry, f_2 continuation);
    void insertSnapshot(PendingOperationEntity pendingOp);
    Object deleteById(UUID id, f_2 continuation);
    Object updateName(UUID id, String name, f_2 continuation);
    Object markAsCompleted(UUID recordId, String newStatus, f_2 continuation);

    abstract class DefaultImpls {
        // Bit 2 of the mask marks newStatus as omitted, so it falls back to "completed".
        public static Object markAsCompleted$default(RecordDao recordDao, UUID recordId, String newStatus, f_2 continuation, int mask, Object handler) {
            // A non-null handler always throws before the DAO is called.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: markAsCompleted");
            }
            // Only bit value 2 is tested. With mask 2 or 3 the status is replaced by "completed".
            // With mask 0 the caller's newStatus is kept, even when it is null.
            return recordDao.markAsCompleted(recordId, (mask & 2) != 0 ? "completed" : newStatus, continuation);
        }
    }
}
