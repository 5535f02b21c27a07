/*
 * Declares the data access contract for favorite quote rows of type UserQuoteFavoriteEntity. It
 * mixes blocking calls, a Flow that streams the full list, and methods that take a Continuation
 * and return Object, which is how Kotlin suspend functions appear to Java callers.
 */
package app.database;

import supabase.entities.UserQuoteFavoriteEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import java.util.List;

/**
 * Interfaz DAO para {@link supabase.entities.UserQuoteFavoriteEntity}.
 * <p>
 * Ofrece operaciones síncronas, reactivas y suspendidas.
 *
 * @see supabase.entities.UserQuoteFavoriteEntity
 */
public interface QuoteDao {
    Object getById(String id, Continuation<? super UserQuoteFavoriteEntity> continuation);

    Flow<List<UserQuoteFavoriteEntity>> observeAll();

    long insert(UserQuoteFavoriteEntity quote);

    Object update(UserQuoteFavoriteEntity quote, Continuation<? super Unit> continuation);

    Object getByQuoteId(String quoteId, Continuation<? super UserQuoteFavoriteEntity> continuation);

    void deleteById(String id);

    void deleteAll();

    int count();

    Object getAll(Continuation<? super List<UserQuoteFavoriteEntity>> continuation);

    /**
     * As a suspend function, the Long result is delivered through the continuation rather than as
     * a plain return value.
     */
    Object save(UserQuoteFavoriteEntity quoteFavoriteEntity, Continuation<? super Long> continuation);
}
