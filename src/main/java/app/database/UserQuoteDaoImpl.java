/*
 * Room-backed data access for rows of the user_quote_v2 table, mapped to and from UserQuoteEntity.
 * The constructor builds reusable insert, update and delete adapters and shared statements once,
 * and each of them binds entity fields to SQL placeholders in column order. Every read walks a
 * cursor by named column index and rebuilds entities, using one DateTimeStringConverter to turn
 * the quote_id text into a UUID and the created_at text into an OffsetDateTime. Blocking methods
 * assert that no suspending transaction is open on the calling thread. Suspending methods run
 * their work through CoroutinesRoom, and observeAll returns a Flow that queries the table again
 * whenever it changes.
 */
package app.database;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import kotlin.coroutines.Continuation;

import converter.DateTimeStringConverter;

import supabase.entities.UserQuoteEntity;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Implementación Room para {@link supabase.entities.UserQuoteEntity}.
 * <p>
 * Convierte los campos UUID y fechas con {@link DateTimeStringConverter}
 * y expone operaciones reactivas y suspendidas sobre la tabla {@code user_quote_v2}.
 *
 * @see CollectionItemDao
 * @see UserQuoteEntity
 */
public final class UserQuoteDaoImpl implements CollectionItemDao {
    /**
     * Owns the connection and transactions. All adapters and statements below are bound to this
     * same instance.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<UserQuoteEntity> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<UserQuoteEntity> deleteAdapter;
    /**
     * Single converter shared by every bind and read, so UUID and date text use one format in both
     * directions.
     */
    private final DateTimeStringConverter converters = new DateTimeStringConverter();
    private final EntityDeletionOrUpdateAdapter<UserQuoteEntity> updateAdapter;
    /**
     * SharedSQLiteStatement compiles its SQL once and hands out the compiled statement through
     * acquire and release. Each acquire must be paired with a release.
     */
    private final SharedSQLiteStatement deleteByQuoteIdStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Only stores the database and builds the adapters. No SQL runs until a method is called.
     */
    public UserQuoteDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<UserQuoteEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                // OR REPLACE means that a row conflicting on a unique key is deleted and the new
                // one is written. Inserting an entity whose id already exists therefore overwrites
                // that row instead of failing.
                return "INSERT OR REPLACE INTO `user_quote_v2` (`id`,`quote_id`,`content`,`created_at`,`syncStatus`,`user_app_id`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserQuoteEntity entity) {
                this.bindInsert(statement, entity);
            }

            // Placeholders 1 to 6 follow the column list in the INSERT text. Reordering either
            // side would silently store values in the wrong columns.
            public void bindInsert(SupportSQLiteStatement statement, UserQuoteEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }

                // The UUID is stored as text. When the converter yields null, the column is set to
                // SQL NULL instead.
                String quoteIdString = converters.formatUuid(entity.getQuoteId());
                if (quoteIdString == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, quoteIdString);
                }

                if (entity.getContent() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getContent());
                }

                String createdAtString = converters.formatOffsetDateTime(entity.getCreatedAt());
                if (createdAtString == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, createdAtString);
                }

                if (entity.getSyncStatus() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSyncStatus());
                }

                // userAppId is a primitive long, so it is always bound and never NULL.
                statement.bindLong(6, entity.getUserAppId());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<UserQuoteEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `user_quote_v2` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserQuoteEntity entity) {
                this.bindDelete(statement, entity);
            }

            public void bindDelete(SupportSQLiteStatement statement, UserQuoteEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserQuoteEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation cancel this statement and throw, instead
                // of replacing rows. Placeholder 7 is the WHERE key.
                return "UPDATE OR ABORT `user_quote_v2` SET `id` = ?,`quote_id` = ?,`content` = ?,`created_at` = ?,`syncStatus` = ?,`user_app_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserQuoteEntity entity) {
                this.bindUpdate(statement, entity);
            }

            public void bindUpdate(SupportSQLiteStatement statement, UserQuoteEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }

                String quoteIdString = converters.formatUuid(entity.getQuoteId());
                if (quoteIdString == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, quoteIdString);
                }

                if (entity.getContent() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getContent());
                }

                String createdAtString = converters.formatOffsetDateTime(entity.getCreatedAt());
                if (createdAtString == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, createdAtString);
                }

                if (entity.getSyncStatus() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSyncStatus());
                }

                statement.bindLong(6, entity.getUserAppId());
                // The id is bound twice, once as the new value and once as the match key. For id
                // "q1", both 1 and 7 get "q1", so the row keeps its key.
                if (entity.getId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getId());
                }
            }
        };
        this.deleteByQuoteIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM user_quote_v2 WHERE quote_id = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM user_quote_v2";
            }
        };
    }

    /**
     * Returns an empty list because the converter is instantiated directly in this class rather
     * than supplied to it.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void clearAll() {
        // Throws if called from inside a suspending transaction, because this blocking call would
        // run outside that transaction's context.
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        // The statement is acquired before the transaction begins and released only after it ends,
        // so another caller cannot reuse the compiled statement while it is still in use here.
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
    }

    /**
     * Observa todas las citas de usuario con notificación reactiva.
     *
     * @return Flow con la lista de citas.
     */
    @Override
    public Flow<List<UserQuoteEntity>> observeAll() {
        // This query object is created once per Flow and is not released after each run, because
        // the callable runs it again on every invalidation. It is given back only in finalize.
        final RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM user_quote_v2", 0);
        // The table name array tells Room which table's changes should trigger a fresh emission.
        // false means each read runs without wrapping it in a transaction.
        return CoroutinesRoom.createFlow(database, false, new String[]{"user_quote_v2"}, new Callable<List<UserQuoteEntity>>() {
            @Override
            public List<UserQuoteEntity> call() {
                Cursor cursor = DBUtil.query(database, roomSQLiteQuery, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int quoteIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "quote_id");
                    int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                    int syncStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "syncStatus");
                    int userAppIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_app_id");
                    // The cursor count is used as the initial capacity, so the list does not
                    // regrow while rows are added.
                    List<UserQuoteEntity> result = new ArrayList<UserQuoteEntity>(cursor.getCount());

                    while (cursor.moveToNext()) {
                        String quoteKey = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String quoteStringValue = cursor.isNull(quoteIdIndex) ? null : cursor.getString(quoteIdIndex);
                        // quote_id must turn into a UUID. If parseUuid yields null for a row, the
                        // IllegalStateException below aborts the whole read, and no partial list
                        // is emitted.
                        java.util.UUID quoteUuid = converters.parseUuid(quoteStringValue);
                        if (quoteUuid == null) {
                            throw new IllegalStateException("Expected non-null java.util.UUID, but it was null.");
                        }

                        String content = cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex);
                        String createdAtRaw = cursor.isNull(createdAtIndex) ? null : cursor.getString(createdAtIndex);
                        // Unlike quote_id, a null createdAt is accepted and passed to the entity
                        // as null.
                        OffsetDateTime createdDate = converters.parseOffsetDateTime(createdAtRaw);
                        String syncStatus = cursor.isNull(syncStatusIndex) ? null : cursor.getString(syncStatusIndex);
                        long appUserId = cursor.getLong(userAppIdIndex);

                        UserQuoteEntity item = new UserQuoteEntity(
                            quoteKey,
                            quoteUuid,
                            content,
                            createdDate,
                            syncStatus,
                            appUserId
                        );
                        result.add(item);
                    }

                    return result;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                roomSQLiteQuery.release();
            }
        });
    }

    // Inserta la entidad con INSERT OR REPLACE dentro de una transacción.
    @Override
    public Object insertSuspend(final UserQuoteEntity entity, Continuation<? super Unit> continuation) {
        // true makes CoroutinesRoom run the callable inside a database transaction context. The
        // explicit beginTransaction and endTransaction below nest inside it, and only
        // setTransactionSuccessful lets the write commit.
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // Writes through the INSERT OR REPLACE statement, so a repeated id replaces
                    // the stored row.
                    insertAdapter.insert(entity);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public UserQuoteEntity findById(String id) {
        // The second argument declares one placeholder. A null id binds NULL, and since id = NULL
        // is never true in SQL, it finds nothing and the method returns null.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * FROM user_quote_v2 WHERE id = ?", 1);
        if (id == null) {
            sql.bindNull(1);
        } else {
            sql.bindString(1, id);
        }

        // A blocking read that must not be called from inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, sql, false, null);
        try {
            int idIdx = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int quoteIdx = CursorUtil.getColumnIndexOrThrow(cursor, "quote_id");
            int contentIdx = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int createdAtIdx = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
            int syncIdx = CursorUtil.getColumnIndexOrThrow(cursor, "syncStatus");
            int appIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "user_app_id");
            UserQuoteEntity result = null;
            // Only the first row is read, and an empty result leaves result as null. Callers must
            // handle a null return.
            if (cursor.moveToFirst()) {
                String entityId = cursor.isNull(idIdx) ? null : cursor.getString(idIdx);
                String quoteRaw = cursor.isNull(quoteIdx) ? null : cursor.getString(quoteIdx);
                java.util.UUID quoteUuid = converters.parseUuid(quoteRaw);
                if (quoteUuid == null) {
                    throw new IllegalStateException("Expected non-null java.util.UUID, but it was null.");
                }

                String content = cursor.isNull(contentIdx) ? null : cursor.getString(contentIdx);
                String createdRaw = cursor.isNull(createdAtIdx) ? null : cursor.getString(createdAtIdx);
                OffsetDateTime createdAt = converters.parseOffsetDateTime(createdRaw);
                String syncStatus = cursor.isNull(syncIdx) ? null : cursor.getString(syncIdx);
                long appId = cursor.getLong(appIdIdx);
                result = new UserQuoteEntity(entityId, quoteUuid, content, createdAt, syncStatus, appId);
            }
            return result;
        } finally {
            cursor.close();
            // The cursor is closed before the query is released, and both happen even when mapping
            // throws.
            sql.release();
        }
    }

    // Devuelve las citas cuyo syncStatus no es 'pending'.
    @Override
    public Object getAll(Continuation<? super List<UserQuoteEntity>> continuation) {
        // SQL comparison with NULL is never true, so rows whose syncStatus is NULL are excluded
        // along with the 'pending' ones. Example: statuses 'synced', 'pending' and NULL return
        // only the 'synced' row.
        final RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM user_quote_v2 WHERE syncStatus != 'pending'", 0);
        // The signal lets Room cancel the running query when the calling coroutine is cancelled.
        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable() {
            @Override
            public List<UserQuoteEntity> call() {
                Cursor cursor = DBUtil.query(database, roomSQLiteQuery, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int quoteKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "quote_id");
                    int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                    int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "syncStatus");
                    int userIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_app_id");

                    List<UserQuoteEntity> items = new ArrayList<UserQuoteEntity>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String quoteStr = cursor.isNull(quoteKeyIndex) ? null : cursor.getString(quoteKeyIndex);
                        java.util.UUID quoteId = converters.parseUuid(quoteStr);
                        if (quoteId == null) {
                            throw new IllegalStateException("Expected non-null java.util.UUID, but it was null.");
                        }

                        String content = cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex);
                        String createdText = cursor.isNull(createdAtIndex) ? null : cursor.getString(createdAtIndex);
                        OffsetDateTime createdAtValue = converters.parseOffsetDateTime(createdText);
                        String syncState = cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex);
                        long userAppId = cursor.getLong(userIndex);

                        UserQuoteEntity item = new UserQuoteEntity(
                            id,
                            quoteId,
                            content,
                            createdAtValue,
                            syncState,
                            userAppId
                        );
                        items.add(item);
                    }
                    return items;
                } finally {
                    cursor.close();
                    // This is a one-shot read, so the query is released right after its single
                    // run, unlike the one held by observeAll.
                    roomSQLiteQuery.release();
                }
            }
        }, continuation);
    }

    // Borra la fila con el mismo id.
    @Override
    public void deleteEntry(UserQuoteEntity entity) {
        // Blocking call. It throws if invoked inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The row is matched by id only.
            deleteAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // Actualiza la fila con el mismo id dentro de una transacción.
    @Override
    public Object updateEntry(final UserQuoteEntity entity, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Unit call() {
                database.beginTransaction();
                try {
                    // The row is matched by id only. The other fields of the entity are its new
                    // values.
                    updateAdapter.handle(entity);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object findByUuid(UUID quoteUuid, Continuation<? super UserQuoteEntity> continuation) {
        final RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM user_quote_v2 WHERE quote_id = ?", 1);
        // A UUID is looked up by the same text format used when inserting. If formatting yields
        // null, NULL is bound, nothing matches, and the result is null.
        String formattedQuoteId = converters.formatUuid(quoteUuid);
        if (formattedQuoteId == null) {
            roomSQLiteQuery.bindNull(1);
        } else {
            roomSQLiteQuery.bindString(1, formattedQuoteId);
        }

        final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // false means the read runs without a transaction. The query is acquired and bound before
        // scheduling, so the callable only executes it.
        return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable() {
            @Override
            public UserQuoteEntity call() {
                Cursor cursor = DBUtil.query(database, roomSQLiteQuery, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int quoteKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "quote_id");
                    int contentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                    int syncStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "syncStatus");
                    int userAppIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_app_id");
                    UserQuoteEntity result = null;
                    // Only the first returned row is mapped. The query has no ORDER BY, so when
                    // several rows share a quote_id, which one is returned is not fixed.
                    if (cursor.moveToFirst()) {
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String quoteText = cursor.isNull(quoteKeyIndex) ? null : cursor.getString(quoteKeyIndex);
                        java.util.UUID quoteUuidValue = converters.parseUuid(quoteText);
                        if (quoteUuidValue == null) {
                            throw new IllegalStateException("Expected non-null java.util.UUID, but it was null.");
                        }

                        String content = cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex);
                        String createdAtText = cursor.isNull(createdAtIndex) ? null : cursor.getString(createdAtIndex);
                        OffsetDateTime createdAtValue = converters.parseOffsetDateTime(createdAtText);
                        String syncStatus = cursor.isNull(syncStatusIndex) ? null : cursor.getString(syncStatusIndex);
                        long userAppId = cursor.getLong(userAppIdIndex);
                        result = new UserQuoteEntity(id, quoteUuidValue, content, createdAtValue, syncStatus, userAppId);
                    }
                    // Resumes the caller with null when no row matched.
                    return result;
                } finally {
                    cursor.close();
                    roomSQLiteQuery.release();
                }
            }
        }, continuation);
    }
}
