/*
 * Implements UserOwnQuoteFavoriteDao with Room for the user_quote_collection_v2 table, where each
 * row links a user quote id to a collection id and stores a created_at timestamp and a sync
 * status. The constructor builds reusable insert, update, delete and fixed-SQL statements on the
 * shared RoomDatabase. Each write method runs one of these statements in a transaction. Each read
 * runs a SELECT and maps cursor rows into UserQuoteCollectionEntity objects. Blocking methods must
 * not be called inside a suspending Room transaction. Suspending methods pass their work to
 * CoroutinesRoom, and the observe methods return Flows that re-query whenever the table changes.
 */
package app.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.coroutines.Continuation;

import converter.DateTimeStringConverter;

import kotlinx.coroutines.flow.Flow;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import supabase.entities.UserQuoteCollectionEntity;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class QuoteCollectionDao_Impl implements UserOwnQuoteFavoriteDao {
    /**
     * Database that runs every statement and query here; each transaction begun on it is ended on
     * it in a finally block.
     */
    private final RoomDatabase __db;
    /**
     * One converter instance serves the insert and update bindings and every row mapper, so
     * created_at is written and read through the same format/parse pair.
     */
    private final DateTimeStringConverter dateConverter = new DateTimeStringConverter();
    /**
     * Deletes by id alone: only the entity's id is bound, and its other fields are ignored.
     */
    private final EntityDeletionOrUpdateAdapter<UserQuoteCollectionEntity> __deletionAdapterOfUserQuoteCollectionEntity;
    private final EntityInsertionAdapter<UserQuoteCollectionEntity> __insertionAdapterOfUserQuoteCollectionEntity;
    /**
     * Empties the whole table; used by deleteAll.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByCollectionId;
    /**
     * Bound with a user quote id, then a collection id; used by updateSyncStatus.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByUserQuoteAndCollection;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByUserQuoteId;
    /**
     * Bound with the new collection id first and the old one second; used by updateCollectionId.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateCollectionId;
    /**
     * Rewrites every column of the row whose id matches the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter<UserQuoteCollectionEntity> __updateAdapterOfUserQuoteCollectionEntity;

    public QuoteCollectionDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserQuoteCollectionEntity = new EntityInsertionAdapter<UserQuoteCollectionEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity built with id 0 is stored
                // without an explicit id value instead of as id 0; OR REPLACE removes any row that
                // conflicts on a unique key and writes the new one in its place.
                return "INSERT OR REPLACE INTO `user_quote_collection_v2` (`id`,`user_quote_id`,`collection_id`,`created_at`,`syncStatus`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserQuoteCollectionEntity entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getUserQuoteId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUserQuoteId());
                }

                statement.bindLong(3, entity.getCollectionId());
                // The converter formats createdAt into its stored text; a null result is written
                // as SQL NULL.
                String createdAtValue = QuoteCollectionDao_Impl.this.dateConverter.formatOffsetDateTime(entity.getCreatedAt());
                if (createdAtValue == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, createdAtValue);
                }

                if (entity.getSyncStatus() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSyncStatus());
                }

            }
        };
        this.__deletionAdapterOfUserQuoteCollectionEntity = new EntityDeletionOrUpdateAdapter<UserQuoteCollectionEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `user_quote_collection_v2` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserQuoteCollectionEntity entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        this.__updateAdapterOfUserQuoteCollectionEntity = new EntityDeletionOrUpdateAdapter<UserQuoteCollectionEntity>(__db) {
            @Override
            public String createQuery() {
                // SET id = ? receives the same value as WHERE id = ?, so the key never changes; OR
                // ABORT stops this statement on a constraint conflict, and an id with no row
                // updates nothing.
                return "UPDATE OR ABORT `user_quote_collection_v2` SET `id` = ?,`user_quote_id` = ?,`collection_id` = ?,`created_at` = ?,`syncStatus` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserQuoteCollectionEntity entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getUserQuoteId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUserQuoteId());
                }

                statement.bindLong(3, entity.getCollectionId());
                String createdAtValue = QuoteCollectionDao_Impl.this.dateConverter.formatOffsetDateTime(entity.getCreatedAt());
                if (createdAtValue == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, createdAtValue);
                }

                if (entity.getSyncStatus() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSyncStatus());
                }

                // The sixth placeholder is the WHERE id; binding the entity's id again targets the
                // row the entity stands for.
                statement.bindLong(6, entity.getId());
            }
        };
        this.__preparedStmtOfDeleteByUserQuoteId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM user_quote_collection_v2 WHERE user_quote_id = ?";
            }
        };
        this.__preparedStmtOfDeleteByCollectionId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM user_quote_collection_v2 WHERE collection_id = ?";
            }
        };
        this.__preparedStmtOfDeleteByUserQuoteAndCollection = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM user_quote_collection_v2 WHERE user_quote_id = ? AND collection_id = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM user_quote_collection_v2";
            }
        };
        this.__preparedStmtOfUpdateCollectionId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Moves rows between collections; the SET value comes first in the SQL, so it
                // takes placeholder 1.
                return "UPDATE user_quote_collection_v2 SET collection_id = ? WHERE collection_id = ?";
            }
        };
    }

    /**
     * Returns an empty list, so no converter instances have to be supplied from outside; the date
     * converter is created as a field.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object updateCollectionId(final long oldCollectionId, final long newCollectionId, Continuation pContinuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() {
                SupportSQLiteStatement acquire = QuoteCollectionDao_Impl.this.__preparedStmtOfUpdateCollectionId.acquire();
                // Example: oldCollectionId 3 and newCollectionId 7 bind 7 then 3, so every row in
                // collection 3 ends up in collection 7.
                acquire.bindLong(1, newCollectionId);
                acquire.bindLong(2, oldCollectionId);
                // The statement is bound before the transaction begins; if executeUpdateDelete
                // throws, setTransactionSuccessful is skipped, endTransaction rolls back, and the
                // shared statement is still released.
                QuoteCollectionDao_Impl.this.__db.beginTransaction();

                try {
                    acquire.executeUpdateDelete();
                    QuoteCollectionDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    QuoteCollectionDao_Impl.this.__db.endTransaction();
                    QuoteCollectionDao_Impl.this.__preparedStmtOfUpdateCollectionId.release(acquire);
                }
            }
        }, pContinuation);
    }

    /**
     * Blocking delete of every row in one transaction; assertNotSuspendingTransaction throws if a
     * suspending Room transaction is active, because a blocking transaction here could not join
     * it.
     */
    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();

        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(acquire);
        }

    }

    // Removes the row linking the given user quote to the given collection.
    @Override
    public void updateSyncStatus(String userQuoteId, long collectionId) {
        // A row is removed only when both ids match; a null userQuoteId binds NULL, and NULL never
        // satisfies =, so nothing is deleted.
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteByUserQuoteAndCollection.acquire();
        if (userQuoteId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userQuoteId);
        }

        acquire.bindLong(2, collectionId);
        this.__db.beginTransaction();

        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByUserQuoteAndCollection.release(acquire);
        }

    }

    /**
     * Blocking insert in its own transaction; it returns the row id that the insertion adapter
     * reports for the new or replacing row.
     */
    @Override
    public long insert(UserQuoteCollectionEntity entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        long insertedId;
        try {
            // If the insert throws, insertedId is never assigned, the transaction rolls back in
            // finally, and the exception reaches the caller.
            insertedId = this.__insertionAdapterOfUserQuoteCollectionEntity.insertAndReturnId(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

        return insertedId;
    }

    /**
     * Flow of every link row in one collection; the bound statement is reused, and call() runs
     * again each time user_quote_collection_v2 is invalidated, so writes made through this DAO
     * push a fresh list.
     */
    @Override
    public Flow observeById(long collectionId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_quote_collection_v2 WHERE collection_id = ?", 1);
        _statement.bindLong(1, collectionId);

        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"user_quote_collection_v2"}, new Callable<List<UserQuoteCollectionEntity>>() {
            // Every re-query reuses the statement, so it is released only when the Callable is
            // finalized, not after each emission.
            protected void finalize() {
                _statement.release();
            }

            public List<UserQuoteCollectionEntity> call() {
                // The query runs outside a transaction, and no cancellation signal is passed for
                // Flow queries.
                Cursor _cursor = DBUtil.query(QuoteCollectionDao_Impl.this.__db, _statement, false, null);

                try {
                    // Column positions are looked up by name, so the mapping does not depend on
                    // SELECT * column order; a missing column throws.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfUserQuoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_quote_id");
                    int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
                    int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
                    // Sized to the row count; when no rows match, the Flow emits an empty list,
                    // not null.
                    ArrayList _result = new ArrayList(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        long _item_id = _cursor.getLong(_cursorIndexOfId);
                        String _item_userQuoteId;
                        if (_cursor.isNull(_cursorIndexOfUserQuoteId)) {
                            _item_userQuoteId = null;
                        } else {
                            _item_userQuoteId = _cursor.getString(_cursorIndexOfUserQuoteId);
                        }

                        long _item_collectionId = _cursor.getLong(_cursorIndexOfCollectionId);
                        String _item_createdAtValue;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _item_createdAtValue = null;
                        } else {
                            _item_createdAtValue = _cursor.getString(_cursorIndexOfCreatedAt);
                        }

                        // The stored created_at text, which may be null, goes back through the
                        // converter that wrote it.
                        OffsetDateTime _item_createdAt = QuoteCollectionDao_Impl.this.dateConverter.parseOffsetDateTime(_item_createdAtValue);
                        String _item_syncStatus;
                        if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
                            _item_syncStatus = null;
                        } else {
                            _item_syncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
                        }

                        // Constructor arguments follow the entity's field order: id, userQuoteId,
                        // collectionId, createdAt, syncStatus.
                        UserQuoteCollectionEntity _item = new UserQuoteCollectionEntity(_item_id, _item_userQuoteId, _item_collectionId, _item_createdAt, _item_syncStatus);
                        _result.add(_item);
                    }

                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Suspending single-row lookup: LIMIT 1 keeps one match, which SQLite chooses because there is
     * no ORDER BY, and no match gives null. The cancellation signal lets a cancelled coroutine
     * interrupt the query.
     */
    @Override
    public Object findByUserOwnQuoteId(String userQuoteId, Continuation pContinuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_quote_collection_v2 WHERE user_quote_id = ? LIMIT 1", 1);
        if (userQuoteId == null) {
            // A null id binds NULL, which never matches under =, so the result is null.
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userQuoteId);
        }

        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<UserQuoteCollectionEntity>() {
            public UserQuoteCollectionEntity call() {
                Cursor _cursor = DBUtil.query(QuoteCollectionDao_Impl.this.__db, _statement, false, null);

                UserQuoteCollectionEntity _result;
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfUserQuoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_quote_id");
                    int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
                    int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
                    // moveToFirst is false on an empty cursor, which leads to the null result
                    // below.
                    if (_cursor.moveToFirst()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        String _tmpUserQuoteId;
                        if (_cursor.isNull(_cursorIndexOfUserQuoteId)) {
                            _tmpUserQuoteId = null;
                        } else {
                            _tmpUserQuoteId = _cursor.getString(_cursorIndexOfUserQuoteId);
                        }

                        long _tmpCollectionId = _cursor.getLong(_cursorIndexOfCollectionId);
                        String _tmpCreatedAtValue;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmpCreatedAtValue = null;
                        } else {
                            _tmpCreatedAtValue = _cursor.getString(_cursorIndexOfCreatedAt);
                        }

                        OffsetDateTime _tmpCreatedAt = QuoteCollectionDao_Impl.this.dateConverter.parseOffsetDateTime(_tmpCreatedAtValue);
                        String _tmpSyncStatus;
                        if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
                            _tmpSyncStatus = null;
                        } else {
                            _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
                        }

                        _result = new UserQuoteCollectionEntity(_tmpId, _tmpUserQuoteId, _tmpCollectionId, _tmpCreatedAt, _tmpSyncStatus);
                    } else {
                        _result = null;
                    }

                    return _result;
                } finally {
                    _cursor.close();
                    // One-shot query, so the statement is released together with the cursor,
                    // unlike in the Flow-based queries.
                    _statement.release();
                }
            }
        }, pContinuation);
    }

    /**
     * syncStatus != 'pending' evaluates to NULL rather than true when syncStatus is NULL, so rows
     * with a null status are dropped along with pending ones. Example: statuses 'synced',
     * 'pending' and NULL return only the 'synced' row.
     */
    @Override
    public Object getNotPending(Continuation pContinuation) {
        // The query has no parameters, hence 0 arguments; it reads once and does not observe later
        // changes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_quote_collection_v2 WHERE syncStatus != 'pending'", 0);
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<UserQuoteCollectionEntity>>() {
            public List<UserQuoteCollectionEntity> call() {
                Cursor _cursor = DBUtil.query(QuoteCollectionDao_Impl.this.__db, _statement, false, null);

                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfUserQuoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_quote_id");
                    int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
                    int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
                    ArrayList _result = new ArrayList(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        long _item_id = _cursor.getLong(_cursorIndexOfId);
                        String _item_userQuoteId;
                        if (_cursor.isNull(_cursorIndexOfUserQuoteId)) {
                            _item_userQuoteId = null;
                        } else {
                            _item_userQuoteId = _cursor.getString(_cursorIndexOfUserQuoteId);
                        }

                        long _item_collectionId = _cursor.getLong(_cursorIndexOfCollectionId);
                        String _item_createdAtValue;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _item_createdAtValue = null;
                        } else {
                            _item_createdAtValue = _cursor.getString(_cursorIndexOfCreatedAt);
                        }

                        OffsetDateTime _item_createdAt = QuoteCollectionDao_Impl.this.dateConverter.parseOffsetDateTime(_item_createdAtValue);
                        String _item_syncStatus;
                        if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
                            _item_syncStatus = null;
                        } else {
                            _item_syncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
                        }

                        UserQuoteCollectionEntity _item = new UserQuoteCollectionEntity(_item_id, _item_userQuoteId, _item_collectionId, _item_createdAt, _item_syncStatus);
                        _result.add(_item);
                    }

                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, pContinuation);
    }

    /**
     * Suspending update in a write transaction; the row count from handle() is discarded, so an
     * entity whose id has no row completes with Unit and no error.
     */
    @Override
    public Object update(final UserQuoteCollectionEntity entity, Continuation pContinuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() {
                QuoteCollectionDao_Impl.this.__db.beginTransaction();

                try {
                    // handle() binds the entity into the UPDATE OR ABORT statement; a constraint
                    // failure throws before setTransactionSuccessful, so the transaction rolls
                    // back.
                    QuoteCollectionDao_Impl.this.__updateAdapterOfUserQuoteCollectionEntity.handle(entity);
                    QuoteCollectionDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    QuoteCollectionDao_Impl.this.__db.endTransaction();
                }
            }
        }, pContinuation);
    }

    /**
     * Removes the row whose id equals entity.getId(); if no row matches, nothing is deleted and
     * the call still returns Unit.
     */
    @Override
    public Object delete(final UserQuoteCollectionEntity entity, Continuation pContinuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() {
                QuoteCollectionDao_Impl.this.__db.beginTransaction();

                try {
                    QuoteCollectionDao_Impl.this.__deletionAdapterOfUserQuoteCollectionEntity.handle(entity);
                    QuoteCollectionDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    QuoteCollectionDao_Impl.this.__db.endTransaction();
                }
            }
        }, pContinuation);
    }

    /**
     * Emits every collection link for one user quote and re-queries on each table change; unlike
     * findByUserOwnQuoteId it has no LIMIT, so all matching rows are returned.
     */
    @Override
    public Flow observeByUserOwnQuoteId(String userQuoteId) {
        // The id is matched exactly. A null argument compares user_quote_id = NULL, which is never
        // true, so the query returns no rows.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_quote_collection_v2 WHERE user_quote_id = ?", 1);
        if (userQuoteId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userQuoteId);
        }

        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"user_quote_collection_v2"}, new Callable<List<UserQuoteCollectionEntity>>() {
            protected void finalize() {
                // The statement is released only when the Callable is finalized, because each
                // re-query reuses it.
                _statement.release();
            }

            public List<UserQuoteCollectionEntity> call() {
                Cursor _cursor = DBUtil.query(QuoteCollectionDao_Impl.this.__db, _statement, false, null);

                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfUserQuoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_quote_id");
                    int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
                    int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
                    int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
                    ArrayList _result = new ArrayList(_cursor.getCount());

                    // A quote linked to several collections yields one entity per link row, each
                    // with its own id and collection id.
                    while (_cursor.moveToNext()) {
                        long _item_id = _cursor.getLong(_cursorIndexOfId);
                        String _item_userQuoteId;
                        if (_cursor.isNull(_cursorIndexOfUserQuoteId)) {
                            _item_userQuoteId = null;
                        } else {
                            _item_userQuoteId = _cursor.getString(_cursorIndexOfUserQuoteId);
                        }

                        long _item_collectionId = _cursor.getLong(_cursorIndexOfCollectionId);
                        String _item_createdAtValue;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _item_createdAtValue = null;
                        } else {
                            _item_createdAtValue = _cursor.getString(_cursorIndexOfCreatedAt);
                        }

                        OffsetDateTime _item_createdAt = QuoteCollectionDao_Impl.this.dateConverter.parseOffsetDateTime(_item_createdAtValue);
                        String _item_syncStatus;
                        if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
                            _item_syncStatus = null;
                        } else {
                            _item_syncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
                        }

                        UserQuoteCollectionEntity _item = new UserQuoteCollectionEntity(_item_id, _item_userQuoteId, _item_collectionId, _item_createdAt, _item_syncStatus);
                        _result.add(_item);
                    }

                    // The cursor is closed on every path, including a throw during mapping; the
                    // statement stays acquired for the next emission.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }
}
