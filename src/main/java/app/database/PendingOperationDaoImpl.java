/*
 * Implements the pendingOperation table's access over a RoomDatabase for PendingOperationEntity
 * rows, each with an id, operation and entity types, entity id, parameters text, creation time,
 * retry count, last retry time and status. UUIDs and timestamps are stored as text through a
 * DateTimeStringConverter and read back in __entityOf, which every query uses to build its
 * entities. observeAll is a Flow that reruns on each change to the table, insertSnapshot blocks
 * its caller, and every other method suspends through CoroutinesRoom.execute, which resumes the
 * Continuation with the result. Each targeted UPDATE or DELETE binds a statement prepared once in
 * the constructor, runs it in a transaction and hands the statement back in a finally block.
 */
package app.database;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import converter.DateTimeStringConverter;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import supabase.entities.PendingOperationEntity;

/**
 * Room access to the pendingOperation table, the queue of operations waiting to reach the server.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PendingOperationDaoImpl implements RecordDao {
  private final RoomDatabase __db;

  // The only entity adapter is for inserts; existing rows change only through the column-targeted
  // UPDATE statements below.
  private final EntityInsertionAdapter<PendingOperationEntity> __insertionAdapterOfPendingOperationEntity;
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusAndRetry;
  private final SharedSQLiteStatement __preparedStmtOfUpdateRetry;
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;
  private final SharedSQLiteStatement __preparedStmtOfUpdateParameters;
  private final SharedSQLiteStatement __preparedStmtOfMarkAsCompleted;

  // Shared by every bind and by __entityOf, so a UUID or timestamp is read back through the same
  // converter that wrote it.
  private final DateTimeStringConverter __converters = new DateTimeStringConverter();

  public PendingOperationDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPendingOperationEntity = new EntityInsertionAdapter<PendingOperationEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes insertSnapshot overwrite a row that clashes on a uniqueness constraint,
        // such as the same id, instead of failing.
        return "INSERT OR REPLACE INTO `pendingOperation` (`id`,`operationType`,`entityType`,`entityId`,`parameters`,`created_at`,`retry_count`,`last_retry_at`,`status`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final PendingOperationEntity entity) {
        // Bind indexes follow the column list: 1 id, 2 operationType, 3 entityType, 4 entityId, 5
        // parameters, 6 created_at, 7 retry_count, 8 last_retry_at, 9 status; null values bind SQL
        // NULL.
        final String _tmp1 = __converters.formatUuid(entity.getId());
        if (_tmp1 == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp1);
        }
        if (entity.getOperationType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOperationType());
        }
        if (entity.getEntityType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEntityType());
        }
        if (entity.getEntityId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEntityId());
        }
        if (entity.getParameters() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getParameters());
        }
        final String _tmp6 = __converters.formatOffsetDateTime(entity.getCreatedAt());
        if (_tmp6 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp6);
        }
        // retry_count has no null branch; the int from the getter is bound as a long.
        statement.bindLong(7, entity.getRetryCount());
        final String _tmp8 = __converters.formatOffsetDateTime(entity.getLastRetryAt());
        if (_tmp8 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp8);
        }
        if (entity.getStatus() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getStatus());
        }
      }
    };
    // Numbered parameters fix each value's index whatever its place in the text: ?1 is the id, so
    // updateStatusAndRetry binds id, status, retry count and last retry time at 1, 2, 3 and 4.
    this.__preparedStmtOfUpdateStatusAndRetry = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE pendingOperation SET status = ?2, retry_count = ?3, last_retry_at = ?4 WHERE id = ?1";
      }
    };
    this.__preparedStmtOfUpdateRetry = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same as the statement above but leaves status alone: ?1 id, ?2 retry_count, ?3
        // last_retry_at.
        return "UPDATE pendingOperation SET retry_count = ?2, last_retry_at = ?3 WHERE id = ?1";
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM pendingOperation WHERE id = ?";
      }
    };
    this.__preparedStmtOfUpdateParameters = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // ?1 id, ?2 the new parameters text; binding NULL empties the column.
        return "UPDATE pendingOperation SET parameters = ?2 WHERE id = ?1";
      }
    };
    this.__preparedStmtOfMarkAsCompleted = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // ?1 id, ?2 the status text supplied by the caller.
        return "UPDATE pendingOperation SET status = ?2 WHERE id = ?1";
      }
    };
  }

  @Override
  public Flow<List<PendingOperationEntity>> observeAll() {
    // created_at is compared as stored text, so the order is that of the strings
    // formatOffsetDateTime writes.
    final String _sql = "SELECT * FROM pendingOperation ORDER BY created_at ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false: the query runs outside a transaction; the Flow calls call() again whenever
    // pendingOperation is written.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"pendingOperation"}, new Callable<List<PendingOperationEntity>>() {
      @Override
      @NonNull
      public List<PendingOperationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<PendingOperationEntity> _result = new ArrayList<PendingOperationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityOf(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this Callable is garbage collected, because every
      // rerun of the Flow reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object findById(final UUID id, final Continuation $completion) {
    // LIMIT 1 with moveToFirst returns the first matching row or null; if the id formats to null,
    // the bound NULL matches no row, since NULL = NULL is never true in SQL.
    final String _sql = "SELECT * FROM pendingOperation WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    final String _tmp1 = __converters.formatUuid(id);
    if (_tmp1 == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp1);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Suspends the caller while call() runs on a Room dispatcher, then resumes it with the entity
    // or null.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PendingOperationEntity>() {
      @Override
      public PendingOperationEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final PendingOperationEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityOf(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // A one-shot query, so the pooled statement goes back to the pool as soon as the cursor
          // closes, unlike in observeAll.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateStatusAndRetry(final UUID id, final String status, final int retryCount, final OffsetDateTime lastRetryAt, final Continuation $completion) {
    // true sends the work to Room's transaction dispatcher; inside, the statement still opens its
    // own transaction and commits only if the update returns normally.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusAndRetry.acquire();
        final String _tmp1 = __converters.formatUuid(id);
        if (_tmp1 == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, _tmp1);
        }
        if (status == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, status);
        }
        // Retry count at ?3; last retry time at ?4, where a null time binds NULL.
        _stmt.bindLong(3, retryCount);
        final String _tmp4 = __converters.formatOffsetDateTime(lastRetryAt);
        if (_tmp4 == null) {
          _stmt.bindNull(4);
        } else {
          _stmt.bindString(4, _tmp4);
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
          // Released in finally so the shared statement is free for the next call even when the
          // update throws.
          __preparedStmtOfUpdateStatusAndRetry.release(_stmt);
        }
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  @Override
  public Object findByEntityTypes(final List entityTypes, final Continuation $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM pendingOperation WHERE entityType IN (");
    final int _inputSize = entityTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (Object _item : entityTypes) {
      // Each element is cast to String; a non-String element throws ClassCastException before any
      // query runs.
      _statement.bindString(_argIndex, (String) _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PendingOperationEntity>>() {
      @Override
      public List<PendingOperationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<PendingOperationEntity> _result = new ArrayList<PendingOperationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityOf(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released once its single run ends, since the SQL text is rebuilt per
          // call anyway.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateRetry(final UUID id, final int retryCount, final OffsetDateTime lastRetryAt, final Continuation $completion) {
    // Changes only retry_count and last_retry_at; status keeps its stored value.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRetry.acquire();
        final String _tmp1 = __converters.formatUuid(id);
        if (_tmp1 == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, _tmp1);
        }
        _stmt.bindLong(2, retryCount);
        final String _tmp3 = __converters.formatOffsetDateTime(lastRetryAt);
        if (_tmp3 == null) {
          _stmt.bindNull(3);
        } else {
          _stmt.bindString(3, _tmp3);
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
          __preparedStmtOfUpdateRetry.release(_stmt);
        }
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  // Blocking, not suspending: refused inside a suspending Room transaction, and the caller's
  // thread waits for the insert and its commit.
  @Override
  public void insertSnapshot(final PendingOperationEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPendingOperationEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Suspending delete by id; an id with no row removes nothing and raises no error.
  @Override
  public Object deleteById(final UUID id, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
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
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  // Replaces the parameters text of one row; every other column keeps its value.
  @Override
  public Object updateParameters(final UUID id, final String parameters, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateParameters.acquire();
        final String _tmp1 = __converters.formatUuid(id);
        if (_tmp1 == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, _tmp1);
        }
        if (parameters == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, parameters);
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
          __preparedStmtOfUpdateParameters.release(_stmt);
        }
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  // Writes newStatus into the status of the row with recordId; retry_count and last_retry_at are
  // left unchanged.
  @Override
  public Object markAsCompleted(final UUID recordId, final String newStatus, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAsCompleted.acquire();
        final String _tmp1 = __converters.formatUuid(recordId);
        if (_tmp1 == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, _tmp1);
        }
        if (newStatus == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, newStatus);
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
          __preparedStmtOfMarkAsCompleted.release(_stmt);
        }
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No converter classes need to be supplied from outside; the converter in use is this class's
    // own field.
    return Collections.emptyList();
  }


  // Column indexes are resolved by name on each call; getColumnIndexOrThrow throws
  // IllegalArgumentException if the cursor lacks any of the nine columns.
  private PendingOperationEntity __entityOf(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfOperationType = CursorUtil.getColumnIndexOrThrow(_cursor, "operationType");
    final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
    final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
    final int _cursorIndexOfParameters = CursorUtil.getColumnIndexOrThrow(_cursor, "parameters");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
    final int _cursorIndexOfLastRetryAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_retry_at");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    final String _tmpIdString;
    // Text columns are checked with isNull first so SQL NULL becomes a Java null.
    if (_cursor.isNull(_cursorIndexOfId)) {
      _tmpIdString = null;
    } else {
      _tmpIdString = _cursor.getString(_cursorIndexOfId);
    }
    final UUID _tmpId = __converters.parseUuid(_tmpIdString);
    final String _tmpOperationType;
    if (_cursor.isNull(_cursorIndexOfOperationType)) {
      _tmpOperationType = null;
    } else {
      _tmpOperationType = _cursor.getString(_cursorIndexOfOperationType);
    }
    final String _tmpEntityType;
    if (_cursor.isNull(_cursorIndexOfEntityType)) {
      _tmpEntityType = null;
    } else {
      _tmpEntityType = _cursor.getString(_cursorIndexOfEntityType);
    }
    final String _tmpEntityId;
    if (_cursor.isNull(_cursorIndexOfEntityId)) {
      _tmpEntityId = null;
    } else {
      _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
    }
    final String _tmpParameters;
    if (_cursor.isNull(_cursorIndexOfParameters)) {
      _tmpParameters = null;
    } else {
      _tmpParameters = _cursor.getString(_cursorIndexOfParameters);
    }
    final String _tmpCreatedAtString;
    if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
      _tmpCreatedAtString = null;
    } else {
      _tmpCreatedAtString = _cursor.getString(_cursorIndexOfCreatedAt);
    }
    // created_at text is turned back into an OffsetDateTime by the shared converter.
    final OffsetDateTime _tmpCreatedAt = __converters.parseOffsetDateTime(_tmpCreatedAtString);
    // Read with getInt and no null check, matching the int bound on write.
    final int _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
    final String _tmpLastRetryAtString;
    if (_cursor.isNull(_cursorIndexOfLastRetryAt)) {
      _tmpLastRetryAtString = null;
    } else {
      _tmpLastRetryAtString = _cursor.getString(_cursorIndexOfLastRetryAt);
    }
    // last_retry_at text, which may be null, goes through parseOffsetDateTime like created_at.
    final OffsetDateTime _tmpLastRetryAt = __converters.parseOffsetDateTime(_tmpLastRetryAtString);
    final String _tmpStatus;
    if (_cursor.isNull(_cursorIndexOfStatus)) {
      _tmpStatus = null;
    } else {
      _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
    }
    // Arguments follow the entity constructor's parameter order.
    return new PendingOperationEntity(_tmpId, _tmpOperationType, _tmpEntityType, _tmpEntityId, _tmpParameters, _tmpCreatedAt, _tmpRetryCount, _tmpLastRetryAt, _tmpStatus);
  }
}
