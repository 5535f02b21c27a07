/*
 * Declares data access for UserQuoteEntity rows, mixing blocking calls (clearAll, findById,
 * deleteEntry), suspending calls that take a Continuation and return Object, and a Flow that emits
 * the full list of entities.
 */
package app.database;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

import supabase.entities.UserQuoteEntity;

import java.util.List;
import java.util.UUID;

import kotlin.Unit;

public interface CollectionItemDao {
    void clearAll();

    UserQuoteEntity findById(String uuid);

    Object findByUuid(UUID quoteUuid, Continuation<? super UserQuoteEntity> continuation);

    Object getAll(Continuation<? super List<UserQuoteEntity>> continuation);

    Object insertSuspend(UserQuoteEntity entity, Continuation<? super Unit> continuation);

    Object updateEntry(UserQuoteEntity entity, Continuation<? super Unit> continuation);

    Flow<List<UserQuoteEntity>> observeAll();

    void deleteEntry(UserQuoteEntity entity);
}
