package app.database;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

import supabase.entities.UserQuoteEntity;

import java.util.UUID;

/**
 * findById returns the entity directly. findByUuid, getAll, insertSuspend and updateEntry return
 * through a Continuation.
 */
public interface CollectionItemDao {
    void clearAll();

    UserQuoteEntity findById(String uuid);

    Object findByUuid(UUID pUuid, Continuation pContinuation);

    Object getAll(Continuation pContinuation);

    Object insertSuspend(UserQuoteEntity user, Continuation pContinuation);

    Object updateEntry(UserQuoteEntity user, Continuation pContinuation);

    Flow observeAll();

    void deleteEntry(UserQuoteEntity user);
}
