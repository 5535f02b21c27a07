package app.database;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import converter.DateTimeStringConverter;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import supabase.entities.UserAppEntity;

/**
 * Room access to the user_app table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserAppDaoImpl implements PendingOperationWriter {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserAppEntity> __insertionAdapterOfUserAppEntity;
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusAndRetry;

  private final DateTimeStringConverter __converters = new DateTimeStringConverter();

  public UserAppDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserAppEntity = new EntityInsertionAdapter<UserAppEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `user_app` (`id`,`user_id`,`app_id`,`email`,`theme`,`icon`,`voice`,`premium_start`,`premium_end`,`premium_trial_end`,`streaks_json`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final UserAppEntity entity) {
        statement.bindLong(1, entity.getId());
        final String _tmp2 = __converters.formatUuid(entity.getUser_id());
        if (_tmp2 == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp2);
        }
        statement.bindLong(3, entity.getApp_id());
        if (entity.getEmail() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEmail());
        }
        if (entity.getTheme() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTheme());
        }
        if (entity.getIcon() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getIcon());
        }
        if (entity.getVoice() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getVoice());
        }
        final String _tmp8 = __converters.formatLocalDate(entity.getPremium_start());
        if (_tmp8 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp8);
        }
        final String _tmp9 = __converters.formatLocalDate(entity.getPremium_end());
        if (_tmp9 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp9);
        }
        final String _tmp10 = __converters.formatLocalDate(entity.getPremium_trial_end());
        if (_tmp10 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp10);
        }
        if (entity.getStreaks_json() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getStreaks_json());
        }
        final String _tmp12 = __converters.formatOffsetDateTime(entity.getCreated_at());
        if (_tmp12 == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, _tmp12);
        }
      }
    };
    this.__preparedStmtOfUpdateStatusAndRetry = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE user_app SET streaks_json = ?3 WHERE user_id = ?1 AND app_id = ?2";
      }
    };
  }

  @Override
  public long insert(final UserAppEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfUserAppEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserAppEntity updateRetry(final UUID userId, final long appId) {
    final String _sql = "SELECT * FROM user_app WHERE user_id = ? AND app_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    final String _tmp1 = __converters.formatUuid(userId);
    if (_tmp1 == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp1);
    }
    _statement.bindLong(2, appId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final UserAppEntity _result;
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
  public void updateStatusAndRetry(final UUID userId, final long appId, final String streaksJson) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusAndRetry.acquire();
    final String _tmp1 = __converters.formatUuid(userId);
    if (_tmp1 == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, _tmp1);
    }
    _stmt.bindLong(2, appId);
    if (streaksJson == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, streaksJson);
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
      __preparedStmtOfUpdateStatusAndRetry.release(_stmt);
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }


  private UserAppEntity __entityOf(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfUser_id = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
    final int _cursorIndexOfApp_id = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
    final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
    final int _cursorIndexOfVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "voice");
    final int _cursorIndexOfPremium_start = CursorUtil.getColumnIndexOrThrow(_cursor, "premium_start");
    final int _cursorIndexOfPremium_end = CursorUtil.getColumnIndexOrThrow(_cursor, "premium_end");
    final int _cursorIndexOfPremium_trial_end = CursorUtil.getColumnIndexOrThrow(_cursor, "premium_trial_end");
    final int _cursorIndexOfStreaks_json = CursorUtil.getColumnIndexOrThrow(_cursor, "streaks_json");
    final int _cursorIndexOfCreated_at = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
    final String _tmpUser_idString;
    if (_cursor.isNull(_cursorIndexOfUser_id)) {
      _tmpUser_idString = null;
    } else {
      _tmpUser_idString = _cursor.getString(_cursorIndexOfUser_id);
    }
    final UUID _tmpUser_id = __converters.parseUuid(_tmpUser_idString);
    final long _tmpApp_id = _cursor.getLong(_cursorIndexOfApp_id);
    final String _tmpEmail;
    if (_cursor.isNull(_cursorIndexOfEmail)) {
      _tmpEmail = null;
    } else {
      _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
    }
    final String _tmpTheme;
    if (_cursor.isNull(_cursorIndexOfTheme)) {
      _tmpTheme = null;
    } else {
      _tmpTheme = _cursor.getString(_cursorIndexOfTheme);
    }
    final String _tmpIcon;
    if (_cursor.isNull(_cursorIndexOfIcon)) {
      _tmpIcon = null;
    } else {
      _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
    }
    final Long _tmpVoice;
    if (_cursor.isNull(_cursorIndexOfVoice)) {
      _tmpVoice = null;
    } else {
      _tmpVoice = _cursor.getLong(_cursorIndexOfVoice);
    }
    final String _tmpPremium_startString;
    if (_cursor.isNull(_cursorIndexOfPremium_start)) {
      _tmpPremium_startString = null;
    } else {
      _tmpPremium_startString = _cursor.getString(_cursorIndexOfPremium_start);
    }
    final LocalDate _tmpPremium_start = __converters.parseLocalDate(_tmpPremium_startString);
    final String _tmpPremium_endString;
    if (_cursor.isNull(_cursorIndexOfPremium_end)) {
      _tmpPremium_endString = null;
    } else {
      _tmpPremium_endString = _cursor.getString(_cursorIndexOfPremium_end);
    }
    final LocalDate _tmpPremium_end = __converters.parseLocalDate(_tmpPremium_endString);
    final String _tmpPremium_trial_endString;
    if (_cursor.isNull(_cursorIndexOfPremium_trial_end)) {
      _tmpPremium_trial_endString = null;
    } else {
      _tmpPremium_trial_endString = _cursor.getString(_cursorIndexOfPremium_trial_end);
    }
    final LocalDate _tmpPremium_trial_end = __converters.parseLocalDate(_tmpPremium_trial_endString);
    final String _tmpStreaks_json;
    if (_cursor.isNull(_cursorIndexOfStreaks_json)) {
      _tmpStreaks_json = null;
    } else {
      _tmpStreaks_json = _cursor.getString(_cursorIndexOfStreaks_json);
    }
    final String _tmpCreated_atString;
    if (_cursor.isNull(_cursorIndexOfCreated_at)) {
      _tmpCreated_atString = null;
    } else {
      _tmpCreated_atString = _cursor.getString(_cursorIndexOfCreated_at);
    }
    final OffsetDateTime _tmpCreated_at = __converters.parseOffsetDateTime(_tmpCreated_atString);
    return new UserAppEntity(_tmpId, _tmpUser_id, _tmpApp_id, _tmpEmail, _tmpTheme, _tmpIcon, _tmpVoice, _tmpPremium_start, _tmpPremium_end, _tmpPremium_trial_end, _tmpStreaks_json, _tmpCreated_at);
  }
}
