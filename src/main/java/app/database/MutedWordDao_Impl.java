/*
 * Implements MutedWordDao over a RoomDatabase, storing UserMutedWordEntity rows in user_muted_word
 * with UUIDs and creation times written as text through a DateTimeStringConverter. Writes are
 * blocking: insert, update and deleteById each open a transaction, run a statement prepared in the
 * constructor, and commit only when that statement returns normally. getAll and observeAll return
 * Flows built from the same SELECT, table name and row mapping, so both emit equal lists; each
 * reruns the query whenever Room reports a change to user_muted_word and maps every cursor row
 * through __entityOf. The adapters and the shared delete statement are built once per instance and
 * reused on later calls.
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
import supabase.entities.UserMutedWordEntity;

/**
 * Room access to the user_muted_word table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MutedWordDao_Impl implements MutedWordDao {
  // The database that every statement and query here runs against; the adapters below are bound to
  // it when they are built.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserMutedWordEntity> __insertionAdapterOfUserMutedWordEntity;
  private final EntityDeletionOrUpdateAdapter<UserMutedWordEntity> __updateAdapterOfUserMutedWordEntity;
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Turns UUIDs and OffsetDateTimes into the strings stored in the id and created_at columns, and
  // back again; every bind and __entityOf use this one instance.
  private final DateTimeStringConverter __converters = new DateTimeStringConverter();

  public MutedWordDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserMutedWordEntity = new EntityInsertionAdapter<UserMutedWordEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE: when the new row clashes with an existing row on a uniqueness constraint,
        // such as a repeated id, SQLite removes the old row and inserts this one, so insert
        // doubles as an overwrite instead of failing.
        return "INSERT OR REPLACE INTO `user_muted_word` (`id`,`content`,`type`,`source`,`created_at`,`user_app_id`,`syncStatus`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final UserMutedWordEntity entity) {
        // Bind indexes follow the column list above: 1 id, 2 content, 3 type, 4 source, 5
        // created_at, 6 user_app_id, 7 syncStatus. A null value binds SQL NULL rather than a
        // string.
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
        if (entity.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getType());
        }
        if (entity.getSource() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSource());
        }
        final String _tmp5 = __converters.formatOffsetDateTime(entity.getCreatedAt());
        if (_tmp5 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp5);
        }
        // user_app_id has no null branch because its getter yields a primitive long.
        statement.bindLong(6, entity.getUserAppId());
        if (entity.getSyncStatus() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSyncStatus());
        }
      }
    };
    this.__updateAdapterOfUserMutedWordEntity = new EntityDeletionOrUpdateAdapter<UserMutedWordEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The id appears twice: parameter 1 sets it and parameter 8 selects the row, both from the
        // same entity, so the key stays the same and an entity whose id has no row changes
        // nothing. OR ABORT stops this statement on a constraint violation; the exception then
        // skips setTransactionSuccessful in update, so the transaction rolls back.
        return "UPDATE OR ABORT `user_muted_word` SET `id` = ?,`content` = ?,`type` = ?,`source` = ?,`created_at` = ?,`user_app_id` = ?,`syncStatus` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final UserMutedWordEntity entity) {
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
        if (entity.getType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getType());
        }
        if (entity.getSource() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSource());
        }
        final String _tmp5 = __converters.formatOffsetDateTime(entity.getCreatedAt());
        if (_tmp5 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp5);
        }
        statement.bindLong(6, entity.getUserAppId());
        if (entity.getSyncStatus() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getSyncStatus());
        }
        // Parameter 8 is the WHERE id, bound from the same getter as parameter 1.
        final String _tmp8 = __converters.formatUuid(entity.getId());
        if (_tmp8 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp8);
        }
      }
    };
    // One compiled DELETE shared across calls; deleteById acquires it and must release it so the
    // next call can reuse it.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM user_muted_word WHERE id = ?";
      }
    };
  }

  @Override
  public void insert(final UserMutedWordEntity entity) {
    // Refuses this blocking call from inside a suspending Room transaction; the insert then runs
    // in its own transaction, committed only if the adapter returns without throwing.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserMutedWordEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Each call builds a new Flow; a collector gets the query's result once, then again whenever
  // Room's invalidation tracker reports a write to user_muted_word.
  @Override
  public Flow<List<UserMutedWordEntity>> getAll() {
    final String _sql = "SELECT * FROM user_muted_word";
    // No arguments are bound; the pooled query object is held for the Flow's whole life because
    // call() reruns it on every change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"user_muted_word"}, new Callable<List<UserMutedWordEntity>>() {
      @Override
      @NonNull
      public List<UserMutedWordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<UserMutedWordEntity> _result = new ArrayList<UserMutedWordEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityOf(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is handed back only when this Callable is garbage collected, since the
      // Flow may still need it for its next rerun.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<UserMutedWordEntity>> observeAll() {
    final String _sql = "SELECT * FROM user_muted_word";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"user_muted_word"}, new Callable<List<UserMutedWordEntity>>() {
      @Override
      @NonNull
      public List<UserMutedWordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<UserMutedWordEntity> _result = new ArrayList<UserMutedWordEntity>(_cursor.getCount());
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
  public void update(final UserMutedWordEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is discarded here, so an entity with no
      // matching id passes silently.
      __updateAdapterOfUserMutedWordEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final UUID id) {
    // The id is bound before the transaction starts; the outer finally hands the shared statement
    // back even if the delete or the commit throws. Deleting an id with no row removes nothing and
    // raises no error.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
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
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No converter classes need to be supplied from outside; the converter in use is created by
    // this class's own field.
    return Collections.emptyList();
  }


  // Maps the cursor's current row to an entity. Column positions are looked up by name on each
  // call, and a missing column makes getColumnIndexOrThrow throw IllegalArgumentException instead
  // of reading the wrong field.
  private UserMutedWordEntity __entityOf(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _cursorIndexOfUserAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_app_id");
    final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
    final String _tmpIdString;
    // Text columns are checked with isNull first, so SQL NULL becomes a Java null instead of going
    // through getString.
    if (_cursor.isNull(_cursorIndexOfId)) {
      _tmpIdString = null;
    } else {
      _tmpIdString = _cursor.getString(_cursorIndexOfId);
    }
    // The stored id text is turned back into a UUID; created_at below goes through
    // parseOffsetDateTime the same way.
    final UUID _tmpId = __converters.parseUuid(_tmpIdString);
    final String _tmpContent;
    if (_cursor.isNull(_cursorIndexOfContent)) {
      _tmpContent = null;
    } else {
      _tmpContent = _cursor.getString(_cursorIndexOfContent);
    }
    final String _tmpType;
    if (_cursor.isNull(_cursorIndexOfType)) {
      _tmpType = null;
    } else {
      _tmpType = _cursor.getString(_cursorIndexOfType);
    }
    final String _tmpSource;
    if (_cursor.isNull(_cursorIndexOfSource)) {
      _tmpSource = null;
    } else {
      _tmpSource = _cursor.getString(_cursorIndexOfSource);
    }
    final String _tmpCreatedAtString;
    if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
      _tmpCreatedAtString = null;
    } else {
      _tmpCreatedAtString = _cursor.getString(_cursorIndexOfCreatedAt);
    }
    final OffsetDateTime _tmpCreatedAt = __converters.parseOffsetDateTime(_tmpCreatedAtString);
    // Read with getLong and no null check, matching the primitive bound on write.
    final long _tmpUserAppId = _cursor.getLong(_cursorIndexOfUserAppId);
    final String _tmpSyncStatus;
    if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
      _tmpSyncStatus = null;
    } else {
      _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
    }
    // Arguments follow the entity constructor's parameter order, not the cursor's column order.
    return new UserMutedWordEntity(_tmpId, _tmpContent, _tmpType, _tmpSource, _tmpCreatedAt, _tmpUserAppId, _tmpSyncStatus);
  }
}
