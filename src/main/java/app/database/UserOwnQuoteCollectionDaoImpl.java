/*
 * Stores links between a UUID quote id and a numeric collection id in user_own_quote_collection,
 * each with a created_at time and a syncStatus text. UUIDs and times are converted to and from
 * text through one DateTimeStringConverter. insert and update use adapters prepared in the
 * constructor, while updateTimestamp and clearAll run prepared DELETE statements, each write in
 * its own transaction. The three observe methods return Flows that Room re-runs whenever the table
 * changes, filtering by collection_id or by user_own_quote_id. All three turn rows into entities
 * through __entityOf.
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
import supabase.entities.UserOwnQuoteCollectionEntity;

/**
 * Room access to the user_own_quote_collection table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserOwnQuoteCollectionDaoImpl implements EventDao {
  // Database that all queries run against and that owns each write's transaction.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserOwnQuoteCollectionEntity> __insertionAdapterOfUserOwnQuoteCollectionEntity;
  private final EntityDeletionOrUpdateAdapter<UserOwnQuoteCollectionEntity> __updateAdapterOfUserOwnQuoteCollectionEntity;
  // Prepared DELETE for the rows linking one quote id to one collection id; updateTimestamp runs
  // it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateTimestamp;
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  // Converts user_own_quote_id between UUID and text, and created_at between OffsetDateTime and
  // text.
  private final DateTimeStringConverter __converters = new DateTimeStringConverter();

  public UserOwnQuoteCollectionDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserOwnQuoteCollectionEntity = new EntityInsertionAdapter<UserOwnQuoteCollectionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL before it reaches SQLite, while a nonzero id is
        // written as given. OR REPLACE resolves a unique-key clash by deleting the conflicting row
        // and writing the new one.
        return "INSERT OR REPLACE INTO `user_own_quote_collection` (`id`,`user_own_quote_id`,`collection_id`,`created_at`,`syncStatus`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final UserOwnQuoteCollectionEntity entity) {
        // Parameter order follows the column list: id, quote UUID as text, collection id,
        // created_at text, syncStatus.
        statement.bindLong(1, entity.getId());
        final String _tmp2 = __converters.formatUuid(entity.getUserOwnQuoteId());
        if (_tmp2 == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp2);
        }
        // collection_id is a primitive long and is always bound as a number.
        statement.bindLong(3, entity.getCollectionId());
        final String _tmp4 = __converters.formatOffsetDateTime(entity.getCreatedAt());
        if (_tmp4 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp4);
        }
        // A null syncStatus is bound as SQL NULL rather than being passed to bindString.
        if (entity.getSyncStatus() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSyncStatus());
        }
      }
    };
    this.__updateAdapterOfUserOwnQuoteCollectionEntity = new EntityDeletionOrUpdateAdapter<UserOwnQuoteCollectionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint failure throw, so update's transaction rolls back instead of
        // committing.
        return "UPDATE OR ABORT `user_own_quote_collection` SET `id` = ?,`user_own_quote_id` = ?,`collection_id` = ?,`created_at` = ?,`syncStatus` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final UserOwnQuoteCollectionEntity entity) {
        statement.bindLong(1, entity.getId());
        final String _tmp2 = __converters.formatUuid(entity.getUserOwnQuoteId());
        if (_tmp2 == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp2);
        }
        statement.bindLong(3, entity.getCollectionId());
        final String _tmp4 = __converters.formatOffsetDateTime(entity.getCreatedAt());
        if (_tmp4 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp4);
        }
        if (entity.getSyncStatus() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSyncStatus());
        }
        // The sixth parameter is the entity's id again, so the WHERE picks the row by id and SET
        // id rewrites the same value.
        statement.bindLong(6, entity.getId());
      }
    };
    this.__preparedStmtOfUpdateTimestamp = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Both conditions must match. For quote Q and collection 5, only links between Q and 5 are
        // removed; Q's links to other collections stay.
        return "DELETE FROM user_own_quote_collection WHERE user_own_quote_id = ? AND collection_id = ?";
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM user_own_quote_collection";
      }
    };
  }

  @Override
  public long insert(final UserOwnQuoteCollectionEntity entity) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the insert. If it throws, setTransactionSuccessful
      // is skipped and endTransaction rolls the insert back.
      final long _result = __insertionAdapterOfUserOwnQuoteCollectionEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<UserOwnQuoteCollectionEntity>> observeSince(final long collectionId) {
    // Filters on collection_id alone. The parameter is bound once here and reused on every re-run
    // of the Flow.
    final String _sql = "SELECT * FROM user_own_quote_collection WHERE collection_id = ?";
    // Released only in finalize, because the Flow keeps re-running the same bound query while it
    // is collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, collectionId);
    // Room re-runs the Callable and emits a new list each time user_own_quote_collection is
    // invalidated, for example after an insert, update, updateTimestamp or clearAll on this
    // database.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"user_own_quote_collection"}, new Callable<List<UserOwnQuoteCollectionEntity>>() {
      @Override
      @NonNull
      public List<UserOwnQuoteCollectionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from the cursor count; a collection with no links yields an empty list, not
          // null.
          final List<UserOwnQuoteCollectionEntity> _result = new ArrayList<UserOwnQuoteCollectionEntity>(_cursor.getCount());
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
  public Flow<List<UserOwnQuoteCollectionEntity>> observeByCollection(final long collectionId) {
    // Same query and binding as observeSince, so both Flows emit the same lists for the same
    // collectionId.
    final String _sql = "SELECT * FROM user_own_quote_collection WHERE collection_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, collectionId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"user_own_quote_collection"}, new Callable<List<UserOwnQuoteCollectionEntity>>() {
      @Override
      @NonNull
      public List<UserOwnQuoteCollectionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<UserOwnQuoteCollectionEntity> _result = new ArrayList<UserOwnQuoteCollectionEntity>(_cursor.getCount());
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
  public Flow<List<UserOwnQuoteCollectionEntity>> observeById(final UUID userOwnQuoteId) {
    final String _sql = "SELECT * FROM user_own_quote_collection WHERE user_own_quote_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // When formatUuid returns null, NULL is bound and user_own_quote_id = NULL matches no row, so
    // this Flow emits only empty lists.
    final String _tmp1 = __converters.formatUuid(userOwnQuoteId);
    if (_tmp1 == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp1);
    }
    return CoroutinesRoom.createFlow(__db, false, new String[] {"user_own_quote_collection"}, new Callable<List<UserOwnQuoteCollectionEntity>>() {
      @Override
      @NonNull
      public List<UserOwnQuoteCollectionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<UserOwnQuoteCollectionEntity> _result = new ArrayList<UserOwnQuoteCollectionEntity>(_cursor.getCount());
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
  public void update(final UserOwnQuoteCollectionEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle's affected-row count is discarded, so updating an id that has no row changes
      // nothing and raises no error.
      __updateAdapterOfUserOwnQuoteCollectionEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTimestamp(final UUID userOwnQuoteId, final long collectionId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimestamp.acquire();
    // Same null rule as observeById: a null text form binds NULL, and the DELETE then matches
    // nothing.
    final String _tmp1 = __converters.formatUuid(userOwnQuoteId);
    if (_tmp1 == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp1);
    }
    _stmt.bindLong(2, collectionId);
    try {
      __db.beginTransaction();
      try {
        // The deleted count is ignored; deleting a pair that has no link is a no-op.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing in the outer finally returns the shared statement even when the delete throws.
      __preparedStmtOfUpdateTimestamp.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes all links; each active observe Flow then emits an empty list.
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
    // Returns no classes; __converters is created by this class itself.
    return Collections.emptyList();
  }


  // Looks up the five columns by name for each row and throws if any is absent, so every query
  // feeding this method must select all columns.
  private UserOwnQuoteCollectionEntity __entityOf(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfUserOwnQuoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_own_quote_id");
    final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
    final String _tmpUserOwnQuoteIdString;
    if (_cursor.isNull(_cursorIndexOfUserOwnQuoteId)) {
      _tmpUserOwnQuoteIdString = null;
    } else {
      _tmpUserOwnQuoteIdString = _cursor.getString(_cursorIndexOfUserOwnQuoteId);
    }
    // The stored quote id text is parsed back into a UUID; a NULL column reaches the parser as
    // null.
    final UUID _tmpUserOwnQuoteId = __converters.parseUuid(_tmpUserOwnQuoteIdString);
    // id and collection_id are read as primitive longs, while the text columns are checked with
    // isNull before reading.
    final long _tmpCollectionId = _cursor.getLong(_cursorIndexOfCollectionId);
    final String _tmpCreatedAtString;
    if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
      _tmpCreatedAtString = null;
    } else {
      _tmpCreatedAtString = _cursor.getString(_cursorIndexOfCreatedAt);
    }
    // created_at text becomes an OffsetDateTime again; a NULL column is passed on as null.
    final OffsetDateTime _tmpCreatedAt = __converters.parseOffsetDateTime(_tmpCreatedAtString);
    final String _tmpSyncStatus;
    if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
      _tmpSyncStatus = null;
    } else {
      _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
    }
    return new UserOwnQuoteCollectionEntity(_tmpId, _tmpUserOwnQuoteId, _tmpCollectionId, _tmpCreatedAt, _tmpSyncStatus);
  }
}
