/*
 * Reads and writes the user_own_quote_favorite table for the UserOwnQuoteDao contract. Each row
 * pairs a numeric id with an own-quote UUID, a creation time and a sync status. The constructor
 * builds an insertion adapter, an update adapter keyed on the numeric id and two reusable delete
 * statements; reads use pooled queries. Lookups and deletes select rows by user_own_quote_id,
 * whereas update matches the numeric id. Update therefore only affects a row whose id the entity
 * already carries, such as one returned by getById or reported by insertAndGetId. UUID and date
 * values are stored as text through one DateTimeStringConverter, and __entityOf rebuilds entities
 * from cursor rows.
 */
package app.database;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import converter.DateTimeStringConverter;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import kotlinx.coroutines.flow.Flow;
import supabase.entities.UserOwnQuoteFavoriteEntity;

/**
 * Room access to the user_own_quote_favorite table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserOwnQuoteFavoriteDaoImpl implements UserOwnQuoteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserOwnQuoteFavoriteEntity> __insertionAdapterOfUserOwnQuoteFavoriteEntity;
  // The UPDATE this adapter builds finds its row by the numeric id, not by the own-quote UUID.
  private final EntityDeletionOrUpdateAdapter<UserOwnQuoteFavoriteEntity> __updateAdapterOfUserOwnQuoteFavoriteEntity;
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  // This one converter formats UUIDs and dates for binding and parses them back in __entityOf.
  private final DateTimeStringConverter __converters = new DateTimeStringConverter();

  public UserOwnQuoteFavoriteDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserOwnQuoteFavoriteEntity = new EntityInsertionAdapter<UserOwnQuoteFavoriteEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, leaving the key for SQLite to assign. Any other
        // id, for example 7, is written as given, and OR REPLACE makes it overwrite an existing
        // row 7.
        return "INSERT OR REPLACE INTO `user_own_quote_favorite` (`id`,`user_own_quote_id`,`created_at`,`syncStatus`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final UserOwnQuoteFavoriteEntity entity) {
        // The raw id is bound here; the step from 0 to NULL happens in the SQL.
        statement.bindLong(1, entity.getId());
        final String _tmp2 = __converters.formatUuid(entity.getUserOwnQuoteId());
        if (_tmp2 == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp2);
        }
        final String _tmp3 = __converters.formatOffsetDateTime(entity.getCreatedAt());
        if (_tmp3 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp3);
        }
        if (entity.getSyncStatus() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSyncStatus());
        }
      }
    };
    this.__updateAdapterOfUserOwnQuoteFavoriteEntity = new EntityDeletionOrUpdateAdapter<UserOwnQuoteFavoriteEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The same entity id feeds both SET id and WHERE id, so the key itself stays unchanged. OR
        // ABORT makes a constraint violation fail the statement with an exception.
        return "UPDATE OR ABORT `user_own_quote_favorite` SET `id` = ?,`user_own_quote_id` = ?,`created_at` = ?,`syncStatus` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final UserOwnQuoteFavoriteEntity entity) {
        statement.bindLong(1, entity.getId());
        final String _tmp2 = __converters.formatUuid(entity.getUserOwnQuoteId());
        if (_tmp2 == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp2);
        }
        final String _tmp3 = __converters.formatOffsetDateTime(entity.getCreatedAt());
        if (_tmp3 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp3);
        }
        if (entity.getSyncStatus() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSyncStatus());
        }
        // Parameter 5 feeds the WHERE clause. An entity with id 5 rewrites the other columns of
        // row 5 only, and matches nothing if row 5 is absent.
        statement.bindLong(5, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // This matches on user_own_quote_id, not on the numeric id, so every mark of that own
        // quote is removed.
        return "DELETE FROM user_own_quote_favorite WHERE user_own_quote_id = ?";
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM user_own_quote_favorite";
      }
    };
  }

  @Override
  public long insertAndGetId(final UserOwnQuoteFavoriteEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This returns the row id SQLite reports for the inserted row. For an entity id of 0, that
      // is the newly assigned key, which the caller needs before it can use update.
      final long _result = __insertionAdapterOfUserOwnQuoteFavoriteEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      // The return value is computed first, then finally runs endTransaction, which commits before
      // the caller receives the id.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM user_own_quote_favorite";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row; an empty cursor would fall back to 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<List<UserOwnQuoteFavoriteEntity>> observeAll() {
    final String _sql = "SELECT * FROM user_own_quote_favorite";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room reruns call and emits a fresh list after any write to user_own_quote_favorite,
    // including the writes made by this class.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"user_own_quote_favorite"}, new Callable<List<UserOwnQuoteFavoriteEntity>>() {
      @Override
      @NonNull
      public List<UserOwnQuoteFavoriteEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<UserOwnQuoteFavoriteEntity> _result = new ArrayList<UserOwnQuoteFavoriteEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityOf(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is reused by every rerun of call, so it returns to the pool only when
        // this callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public UserOwnQuoteFavoriteEntity getById(final UUID userOwnQuoteId) {
    // This matches on user_own_quote_id rather than the numeric id column. LIMIT 1 yields one mark
    // even if several rows share the own quote, and without ORDER BY, which one comes back is not
    // fixed.
    final String _sql = "SELECT * FROM user_own_quote_favorite WHERE user_own_quote_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final String _tmp1 = __converters.formatUuid(userOwnQuoteId);
    if (_tmp1 == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp1);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final UserOwnQuoteFavoriteEntity _result;
      if (_cursor.moveToFirst()) {
        _result = __entityOf(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final UserOwnQuoteFavoriteEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE once for this entity. The changed-row count it returns is dropped,
      // so an entity whose id matches no row is ignored without error.
      __updateAdapterOfUserOwnQuoteFavoriteEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final UUID userOwnQuoteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    final String _tmp1 = __converters.formatUuid(userOwnQuoteId);
    if (_tmp1 == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp1);
    }
    // Binding happens before the transaction starts. The outer finally hands the shared statement
    // back even if the delete throws.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // This removes every mark in one statement, so a collector of observeAll then receives an
        // empty list.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }


  // Maps the cursor's current row to an entity. The column indexes are looked up by name on each
  // call, and getColumnIndexOrThrow throws if a column is missing.
  private UserOwnQuoteFavoriteEntity __entityOf(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfUserOwnQuoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_own_quote_id");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
    final String _tmpUserOwnQuoteIdString;
    if (_cursor.isNull(_cursorIndexOfUserOwnQuoteId)) {
      _tmpUserOwnQuoteIdString = null;
    } else {
      _tmpUserOwnQuoteIdString = _cursor.getString(_cursorIndexOfUserOwnQuoteId);
    }
    // The text goes back through the same converter that formatted it for binding.
    final UUID _tmpUserOwnQuoteId = __converters.parseUuid(_tmpUserOwnQuoteIdString);
    final String _tmpCreatedAtString;
    if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
      _tmpCreatedAtString = null;
    } else {
      _tmpCreatedAtString = _cursor.getString(_cursorIndexOfCreatedAt);
    }
    final OffsetDateTime _tmpCreatedAt = __converters.parseOffsetDateTime(_tmpCreatedAtString);
    final String _tmpSyncStatus;
    if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
      _tmpSyncStatus = null;
    } else {
      _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
    }
    return new UserOwnQuoteFavoriteEntity(_tmpId, _tmpUserOwnQuoteId, _tmpCreatedAt, _tmpSyncStatus);
  }
}
