/*
 * Maps UserCollectionEntity objects to and from rows of user_collection, converting created_at
 * between OffsetDateTime and text through one DateTimeStringConverter. The constructor prepares
 * the insert and update adapters and the two DELETE statements once. Each write method then runs
 * one of them inside its own transaction, which commits only if the statement returns without
 * throwing. Every read turns cursor rows into entities through __entityOf, so all queries share
 * one column mapping. observeAll returns a Flow that Room re-runs whenever the table changes,
 * while getById and findByName run once and return the first match or null.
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
import java.util.concurrent.Callable;
import kotlinx.coroutines.flow.Flow;
import supabase.entities.UserCollectionEntity;

/**
 * Room access to the user_collection table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserCollectionDaoImpl implements UserCollectionDao {
  // Database that every statement and query here runs against; it also owns the transactions the
  // write methods open.
  private final RoomDatabase __db;

  // Binds an entity into the INSERT OR REPLACE statement; it is built once here and reused by each
  // insert call.
  private final EntityInsertionAdapter<UserCollectionEntity> __insertionAdapterOfUserCollectionEntity;
  private final EntityDeletionOrUpdateAdapter<UserCollectionEntity> __updateAdapterOfUserCollectionEntity;
  // Shared compiled DELETE statements; each acquire must be paired with a release so the reusable
  // statement is handed back.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  // Converts created_at between OffsetDateTime and stored text, both when binding writes and when
  // __entityOf reads rows.
  private final DateTimeStringConverter __converters = new DateTimeStringConverter();

  public UserCollectionDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserCollectionEntity = new EntityInsertionAdapter<UserCollectionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) hands SQLite a NULL id when the entity's id is 0, while an id of 7 is
        // written as 7. OR REPLACE means a clash on a unique key deletes the conflicting row and
        // writes the new one instead of failing.
        return "INSERT OR REPLACE INTO `user_collection` (`id`,`name`,`created_at`,`syncStatus`,`user_app_id`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final UserCollectionEntity entity) {
        // Parameter positions follow the column list: 1 id, 2 name, 3 created_at, 4 syncStatus, 5
        // user_app_id.
        statement.bindLong(1, entity.getId());
        // A null name is bound as SQL NULL rather than being passed to bindString.
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        // A createdAt that the converter formats to null is stored as NULL.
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
        statement.bindLong(5, entity.getUserAppId());
      }
    };
    this.__updateAdapterOfUserCollectionEntity = new EntityDeletionOrUpdateAdapter<UserCollectionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint failure throw. The transaction in update then ends without
        // being marked successful and rolls back.
        return "UPDATE OR ABORT `user_collection` SET `id` = ?,`name` = ?,`created_at` = ?,`syncStatus` = ?,`user_app_id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final UserCollectionEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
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
        statement.bindLong(5, entity.getUserAppId());
        // The WHERE id comes from the same entity as the SET id, so the row keeps its id and an
        // update cannot move a row to another id.
        statement.bindLong(6, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM user_collection WHERE id = ?";
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM user_collection";
      }
    };
  }

  @Override
  public long insert(final UserCollectionEntity entity) {
    // Room's check that this blocking call is not made while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the insert. If it throws, setTransactionSuccessful
      // is skipped and endTransaction rolls the insert back.
      final long _result = __insertionAdapterOfUserCollectionEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<UserCollectionEntity>> observeAll() {
    final String _sql = "SELECT * FROM user_collection";
    // The query is released in finalize rather than after one run, because the Flow may run the
    // Callable again each time the table changes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array tells Room which invalidations re-trigger the query. false means the query
    // is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"user_collection"}, new Callable<List<UserCollectionEntity>>() {
      @Override
      @NonNull
      public List<UserCollectionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the cursor count. An empty table yields an empty list, not
          // null.
          final List<UserCollectionEntity> _result = new ArrayList<UserCollectionEntity>(_cursor.getCount());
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
        _statement.release();
      }
    });
  }

  @Override
  public UserCollectionEntity getById(final long id) {
    final String _sql = "SELECT * FROM user_collection WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final UserCollectionEntity _result;
      // If no row matches, the result is null. For example, getById(42) with no row 42 returns
      // null.
      if (_cursor.moveToFirst()) {
        _result = __entityOf(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Once the cursor is closed, the statement is released so Room can reuse it.
      _statement.release();
    }
  }

  @Override
  public UserCollectionEntity findByName(final String name) {
    final String _sql = "SELECT * FROM user_collection WHERE name = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null name binds SQL NULL, and name = NULL is never true in SQL. So findByName(null)
    // returns null even when rows with a NULL name exist.
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final UserCollectionEntity _result;
      // If several rows share a name, the first row SQLite returns is mapped; no ORDER BY fixes
      // which one.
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
  public void update(final UserCollectionEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle's affected-row count is discarded, so updating an id that has no row changes
      // nothing and raises no error.
      __updateAdapterOfUserCollectionEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the try. The outer finally releases it whether the
    // delete succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindLong(1, id);
    try {
      __db.beginTransaction();
      try {
        // The deleted-row count is ignored, so deleting an id that has no row is a no-op.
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
        // Removes every row; a collector of observeAll then receives an empty list.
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
    // Returns no classes; the DateTimeStringConverter used here is created by this class itself in
    // __converters.
    return Collections.emptyList();
  }


  // Column indexes are looked up by name for each row, and getColumnIndexOrThrow throws if a
  // column is missing. Every SELECT that feeds this method must therefore return all five columns.
  private UserCollectionEntity __entityOf(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
    final int _cursorIndexOfUserAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_app_id");
    // id and user_app_id are read as primitive longs. name, created_at and syncStatus are checked
    // with isNull first, so NULL columns become null fields.
    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
    final String _tmpName;
    if (_cursor.isNull(_cursorIndexOfName)) {
      _tmpName = null;
    } else {
      _tmpName = _cursor.getString(_cursorIndexOfName);
    }
    final String _tmpCreatedAtString;
    if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
      _tmpCreatedAtString = null;
    } else {
      _tmpCreatedAtString = _cursor.getString(_cursorIndexOfCreatedAt);
    }
    // The stored text becomes an OffsetDateTime again; a NULL column reaches the converter as
    // null.
    final OffsetDateTime _tmpCreatedAt = __converters.parseOffsetDateTime(_tmpCreatedAtString);
    final String _tmpSyncStatus;
    if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
      _tmpSyncStatus = null;
    } else {
      _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
    }
    final long _tmpUserAppId = _cursor.getLong(_cursorIndexOfUserAppId);
    return new UserCollectionEntity(_tmpId, _tmpName, _tmpCreatedAt, _tmpSyncStatus, _tmpUserAppId);
  }
}
