package app.database;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

import supabase.entities.UserQuoteEntity;

import java.util.List;
import java.util.UUID;

import kotlin.Unit;

/**
 * findById returns the entity directly. findByUuid, getAll, insertSuspend and updateEntry return
 * through a Continuation.
 */
public interface CollectionItemDao {
    void clearAll();

    UserQuoteEntity findById(String uuid);

    Object findByUuid(UUID pUuid, Continuation<? super UserQuoteEntity> pContinuation);

    Object getAll(Continuation<? super List<UserQuoteEntity>> pContinuation);

    Object insertSuspend(UserQuoteEntity user, Continuation<? super Unit> pContinuation);

    Object updateEntry(UserQuoteEntity user, Continuation<? super Unit> pContinuation);

    Flow<List<UserQuoteEntity>> observeAll();

    void deleteEntry(UserQuoteEntity user);
}
