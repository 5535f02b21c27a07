/*
 * Reads and writes the user_own_quote table through a RoomDatabase, following the
 * UserOwnQuoteCollectionRepository contract. The constructor prepares one insertion adapter and
 * three reusable statements, which the write methods borrow and hand back; reads build pooled
 * RoomSQLiteQuery objects instead. UUID and OffsetDateTime values pass through a single
 * DateTimeStringConverter in both directions, so rows hold them as text, and __entityOf turns each
 * cursor row back into an entity. The blocking methods run on the caller's thread, while
 * observeAll returns a Flow that Room re-queries whenever user_own_quote changes.
 */
package app.database;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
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
import supabase.entities.UserOwnQuoteEntity;

/**
 * Room access to the user_own_quote table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserOwnQuoteDaoImpl implements UserOwnQuoteCollectionRepository {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserOwnQuoteEntity> __insertionAdapterOfUserOwnQuoteEntity;
  // Each shared statement is compiled once and handed out by acquire. Release must follow, as
  // every write method here does in a finally block, so that the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateCollection;
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserOwnQuoteId;
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  // Binding and reading both use this one converter, so a UUID or date is written as the same text
  // that a later lookup binds for comparison.
  private final DateTimeStringConverter __converters = new DateTimeStringConverter();

  public UserOwnQuoteDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserOwnQuoteEntity = new EntityInsertionAdapter<UserOwnQuoteEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE turns a clash on a unique or primary key into replacing the old row.
        // Inserting an entity whose id is already stored therefore overwrites that row instead of
        // failing.
        return "INSERT OR REPLACE INTO `user_own_quote` (`id`,`content`,`created_at`,`syncStatus`,`user_app_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final UserOwnQuoteEntity entity) {
        // Positions 1 to 5 follow the column list in the query. A null converter result or a null
        // string binds as SQL NULL.
        final String _tmp1 = __converters.formatUuid(entity.getId());
        if (_tmp1 == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp1);
        }
        if (entity.getContent() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getContent());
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
        // userAppId is a primitive long, so it needs no null check.
        statement.bindLong(5, entity.getUserAppId());
      }
    };
    this.__preparedStmtOfUpdateCollection = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The parameters are numbered, so ?1 is the id even though it appears last in the text.
        // updateCollection binds the id at 1, content at 2 and syncStatus at 3.
        return "UPDATE user_own_quote SET content = ?2, syncStatus = ?3 WHERE id = ?1";
      }
    };
    this.__preparedStmtOfDeleteByUserOwnQuoteId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM user_own_quote WHERE id = ?";
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM user_own_quote";
      }
    };
  }

  @Override
  public void insert(final UserOwnQuoteEntity entity) {
    // Room rejects this blocking call when it is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserOwnQuoteEntity.insert(entity);
      // This line is reached only if the insert returns normally. An exception skips it, and
      // endTransaction then rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM user_own_quote";
    // This is a pooled query with no arguments. Release in the finally block returns it to the
    // pool even when reading fails.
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
  public UserOwnQuoteEntity findByUserOwnQuoteId(final UUID id) {
    // LIMIT 1 stops at the first row whose id text equals the formatted UUID. No match gives null.
    final String _sql = "SELECT * FROM user_own_quote WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final String _tmp1 = __converters.formatUuid(id);
    if (_tmp1 == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp1);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final UserOwnQuoteEntity _result;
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
  public Flow<List<UserOwnQuoteEntity>> observeAll() {
    final String _sql = "SELECT * FROM user_own_quote";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name tells Room to rerun call and emit a new list whenever user_own_quote is
    // written, including by insert, updateCollection and the deletes in this class.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"user_own_quote"}, new Callable<List<UserOwnQuoteEntity>>() {
      @Override
      @NonNull
      public List<UserOwnQuoteEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the row count. An empty table yields an empty list, not null.
          final List<UserOwnQuoteEntity> _result = new ArrayList<UserOwnQuoteEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityOf(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object serves every rerun of call, so it goes back to the pool only when this
      // callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void updateCollection(final UUID id, final String content, final String syncStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCollection.acquire();
    final String _tmp1 = __converters.formatUuid(id);
    if (_tmp1 == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp1);
    }
    if (content == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, content);
    }
    if (syncStatus == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, syncStatus);
    }
    // Binding happens before the transaction starts. The outer finally releases the shared
    // statement whether the update commits or throws.
    try {
      __db.beginTransaction();
      try {
        // The update touches no row when the id is absent. The affected-row count is not returned,
        // so the caller cannot tell this case from a successful update.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateCollection.release(_stmt);
    }
  }

  @Override
  public void deleteByUserOwnQuoteId(final UUID id) {
    __db.assertNotSuspendingTransaction();
    // This follows the same acquire, bind, transaction and release pattern as updateCollection,
    // deleting the row whose id text matches.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserOwnQuoteId.acquire();
    final String _tmp1 = __converters.formatUuid(id);
    if (_tmp1 == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp1);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByUserOwnQuoteId.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // This empties the table in one statement, so a collector of observeAll then receives an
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


  // Builds an entity from the cursor's current row. getColumnIndexOrThrow throws if a named column
  // is absent, which the SELECT * in both callers avoids.
  private UserOwnQuoteEntity __entityOf(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
    final int _cursorIndexOfUserAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_app_id");
    final String _tmpIdString;
    // A NULL column stays null and is handed to the converter as null.
    if (_cursor.isNull(_cursorIndexOfId)) {
      _tmpIdString = null;
    } else {
      _tmpIdString = _cursor.getString(_cursorIndexOfId);
    }
    final UUID _tmpId = __converters.parseUuid(_tmpIdString);
    final String _tmpContent;
    if (_cursor.isNull(_cursorIndexOfContent)) {
      _tmpContent = null;
    } else {
      _tmpContent = _cursor.getString(_cursorIndexOfContent);
    }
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
    // user_app_id is read with getLong, without an isNull check.
    final long _tmpUserAppId = _cursor.getLong(_cursorIndexOfUserAppId);
    return new UserOwnQuoteEntity(_tmpId, _tmpContent, _tmpCreatedAt, _tmpSyncStatus, _tmpUserAppId);
  }
}
