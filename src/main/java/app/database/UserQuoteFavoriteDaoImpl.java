/*
 * Reads and writes the user_quote_favorite_v2 table for the QuoteDao contract, mixing blocking
 * methods with suspending ones. Each suspending method hands a Callable to CoroutinesRoom.execute,
 * which runs it on Room's executors and delivers the result through the Continuation. The blocking
 * methods run on the caller's thread inside explicit transactions. Rows are found and deleted by
 * the user_quote_id text, bound directly as a string, but update matches the numeric id, and
 * inserts turn an id of 0 into a database-assigned key. Only created_at goes through
 * DateTimeStringConverter, and __entityOf rebuilds entities from cursor rows for every read.
 */
package app.database;

import android.database.Cursor;
import android.os.CancellationSignal;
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
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import supabase.entities.UserQuoteFavoriteEntity;

/**
 * Room access to the user_quote_favorite_v2 table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserQuoteFavoriteDaoImpl implements QuoteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserQuoteFavoriteEntity> __insertionAdapterOfUserQuoteFavoriteEntity;
  private final EntityDeletionOrUpdateAdapter<UserQuoteFavoriteEntity> __updateAdapterOfUserQuoteFavoriteEntity;
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // This converter is used only for created_at; user_quote_id is stored exactly as the string
  // given.
  private final DateTimeStringConverter __converters = new DateTimeStringConverter();

  public UserQuoteFavoriteDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserQuoteFavoriteEntity = new EntityInsertionAdapter<UserQuoteFavoriteEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so SQLite assigns the key. A non-zero id such as
        // 7 is kept, and OR REPLACE then overwrites any existing row 7 instead of failing.
        return "INSERT OR REPLACE INTO `user_quote_favorite_v2` (`id`,`user_quote_id`,`created_at`,`syncStatus`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final UserQuoteFavoriteEntity entity) {
        statement.bindLong(1, entity.getId());
        // user_quote_id is a plain String, bound without conversion; null binds as SQL NULL.
        if (entity.getUserQuoteId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUserQuoteId());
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
    this.__updateAdapterOfUserQuoteFavoriteEntity = new EntityDeletionOrUpdateAdapter<UserQuoteFavoriteEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // SET id and WHERE id both receive the entity's id, so the key never moves. OR ABORT turns
        // a constraint violation into an exception.
        return "UPDATE OR ABORT `user_quote_favorite_v2` SET `id` = ?,`user_quote_id` = ?,`created_at` = ?,`syncStatus` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final UserQuoteFavoriteEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getUserQuoteId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUserQuoteId());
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
        // Parameter 5 selects the row. An entity with id 3 rewrites row 3 and changes nothing if
        // row 3 is absent.
        statement.bindLong(5, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // This matches on user_quote_id, so deleteById removes every mark of that quote, not a row
        // by numeric id.
        return "DELETE FROM user_quote_favorite_v2 WHERE user_quote_id = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM user_quote_favorite_v2";
      }
    };
  }

  @Override
  public Object getById(final String id, final Continuation<? super UserQuoteFavoriteEntity> $completion) {
    // getByQuoteId runs this same query, so for the same string both methods return the same row,
    // or null when nothing matches.
    final String _sql = "SELECT * FROM user_quote_favorite_v2 WHERE user_quote_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false keeps this read outside a transaction on Room's query executor. The entity or null
    // reaches the caller through $completion.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UserQuoteFavoriteEntity>() {
      @Override
      public UserQuoteFavoriteEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UserQuoteFavoriteEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityOf(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released inside call because this query runs once, unlike the one in
          // observeAll, which is reused for every emission.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<UserQuoteFavoriteEntity>> observeAll() {
    final String _sql = "SELECT * FROM user_quote_favorite_v2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room reruns call and emits a new list after any write to user_quote_favorite_v2, including
    // those made by insert, save, update and the deletes in this class.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"user_quote_favorite_v2"}, new Callable<List<UserQuoteFavoriteEntity>>() {
      @Override
      @NonNull
      public List<UserQuoteFavoriteEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the row count. An empty table emits an empty list.
          final List<UserQuoteFavoriteEntity> _result = new ArrayList<UserQuoteFavoriteEntity>(_cursor.getCount());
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
        // The query object serves every rerun of call, so it returns to the pool only when this
        // callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public long insert(final UserQuoteFavoriteEntity entity) {
    // This is the blocking counterpart of save: it uses the same adapter and transaction and
    // returns the new row id as a primitive long.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfUserQuoteFavoriteEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object update(final UserQuoteFavoriteEntity entity, final Continuation<? super Unit> $completion) {
    // true makes Room run the callable on its transaction executor. The explicit begin and end
    // inside still commit the update or roll it back as one unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The changed-row count from handle is dropped, so an entity whose id matches no row is
          // ignored without error.
          __updateAdapterOfUserQuoteFavoriteEntity.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getByQuoteId(final String quoteId, final Continuation<? super UserQuoteFavoriteEntity> $completion) {
    // This is the same query and binding as getById.
    final String _sql = "SELECT * FROM user_quote_favorite_v2 WHERE user_quote_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (quoteId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, quoteId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UserQuoteFavoriteEntity>() {
      @Override
      public UserQuoteFavoriteEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UserQuoteFavoriteEntity _result;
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
    }, $completion);
  }

  @Override
  public void deleteById(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    // The argument is compared with user_quote_id, so every mark of that quote is deleted.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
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
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        // This empties the table in one statement, so collectors of observeAll receive an empty
        // list.
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM user_quote_favorite_v2";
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
  public Object getAll(final Continuation<? super List<UserQuoteFavoriteEntity>> $completion) {
    final String _sql = "SELECT * FROM user_quote_favorite_v2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // This is the one-shot form of observeAll: a single snapshot list, empty when the table has no
    // rows. Its query is released at the end of call.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UserQuoteFavoriteEntity>>() {
      @Override
      public List<UserQuoteFavoriteEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<UserQuoteFavoriteEntity> _result = new ArrayList<UserQuoteFavoriteEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityOf(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object save(final UserQuoteFavoriteEntity entity, final Continuation<? super Long> $completion) {
    // This is the suspending form of insert. The Long it yields is the SQLite row id, for example
    // a freshly assigned key when the entity id is 0.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfUserQuoteFavoriteEntity.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }


  // Maps the cursor's current row to an entity. The column indexes are found by name on each call,
  // and getColumnIndexOrThrow throws if a column is missing.
  private UserQuoteFavoriteEntity __entityOf(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfUserQuoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_quote_id");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
    // The numeric id is read with getLong, without an isNull check.
    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
    final String _tmpUserQuoteId;
    if (_cursor.isNull(_cursorIndexOfUserQuoteId)) {
      _tmpUserQuoteId = null;
    } else {
      _tmpUserQuoteId = _cursor.getString(_cursorIndexOfUserQuoteId);
    }
    final String _tmpCreatedAtString;
    if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
      _tmpCreatedAtString = null;
    } else {
      _tmpCreatedAtString = _cursor.getString(_cursorIndexOfCreatedAt);
    }
    // created_at is the only column parsed through the converter; the other text columns are
    // returned exactly as stored, with null kept as null.
    final OffsetDateTime _tmpCreatedAt = __converters.parseOffsetDateTime(_tmpCreatedAtString);
    final String _tmpSyncStatus;
    if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
      _tmpSyncStatus = null;
    } else {
      _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
    }
    return new UserQuoteFavoriteEntity(_tmpId, _tmpUserQuoteId, _tmpCreatedAt, _tmpSyncStatus);
  }
}
