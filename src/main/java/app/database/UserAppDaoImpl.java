/*
 * Implements PendingOperationWriter over a RoomDatabase for user_app rows, each holding a user id
 * and app id with email, theme, icon and voice values, three premium dates, a streaks JSON text
 * and a creation time. All three methods are blocking: insert writes a whole UserAppEntity and
 * returns its row id, updateRetry reads the row matching a user id and app id, and
 * updateStatusAndRetry overwrites only streaks_json on rows matching that same pair. UUIDs,
 * LocalDates and OffsetDateTimes are stored as text through a DateTimeStringConverter and read
 * back in __entityOf.
 */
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
        // nullif(?, 0) turns an entity id of 0 into NULL, so such an entity is written without an
        // id of its own and SQLite assigns one when the column is an integer primary key; an id of
        // 7 is written as 7, and OR REPLACE then overwrites any row that clashes with it.
        return "INSERT OR REPLACE INTO `user_app` (`id`,`user_id`,`app_id`,`email`,`theme`,`icon`,`voice`,`premium_start`,`premium_end`,`premium_trial_end`,`streaks_json`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final UserAppEntity entity) {
        // id is a primitive long and always bound; this value is the one nullif checks against 0.
        statement.bindLong(1, entity.getId());
        final String _tmp2 = __converters.formatUuid(entity.getUserId());
        if (_tmp2 == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp2);
        }
        statement.bindLong(3, entity.getAppId());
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
        // voice is a nullable Long: NULL when absent, otherwise bound as an integer.
        if (entity.getVoice() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getVoice());
        }
        // The three premium dates are stored as text through formatLocalDate; a null date binds
        // NULL.
        final String _tmp8 = __converters.formatLocalDate(entity.getPremiumStart());
        if (_tmp8 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp8);
        }
        final String _tmp9 = __converters.formatLocalDate(entity.getPremiumEnd());
        if (_tmp9 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp9);
        }
        final String _tmp10 = __converters.formatLocalDate(entity.getPremiumTrialEnd());
        if (_tmp10 == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp10);
        }
        if (entity.getStreaksJson() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getStreaksJson());
        }
        final String _tmp12 = __converters.formatOffsetDateTime(entity.getCreatedAt());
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
        // ?1 user_id, ?2 app_id, ?3 streaks_json: updateStatusAndRetry binds by these numbers, not
        // by their place in the text.
        return "UPDATE user_app SET streaks_json = ?3 WHERE user_id = ?1 AND app_id = ?2";
      }
    };
  }

  @Override
  public long insert(final UserAppEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the row id SQLite reports for this insert; the finally ends the
      // transaction, committing it, before the value reaches the caller.
      final long _result = __insertionAdapterOfUserAppEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserAppEntity updateRetry(final UUID userId, final long appId) {
    // LIMIT 1 with moveToFirst gives the first row matching both user_id and app_id, or null when
    // none matches.
    final String _sql = "SELECT * FROM user_app WHERE user_id = ? AND app_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    final String _tmp1 = __converters.formatUuid(userId);
    if (_tmp1 == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, _tmp1);
    }
    _statement.bindLong(2, appId);
    // Checked after binding but before the query runs: a call from inside a suspending Room
    // transaction throws here.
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
      // A one-shot query, so the pooled statement returns to Room's pool once the cursor is
      // closed.
      _statement.release();
    }
  }

  @Override
  public void updateStatusAndRetry(final UUID userId, final long appId, final String streaksJson) {
    // Updates every row matching both user_id and app_id; when none exists nothing is written and
    // no row is created. A null streaksJson empties the column.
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
    // No converter classes need to be supplied from outside; the converter in use is this class's
    // own field.
    return Collections.emptyList();
  }


  // Indexes are looked up by name on each call; getColumnIndexOrThrow throws
  // IllegalArgumentException if any of the twelve columns is missing.
  private UserAppEntity __entityOf(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
    final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
    final int _cursorIndexOfTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "theme");
    final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
    final int _cursorIndexOfVoice = CursorUtil.getColumnIndexOrThrow(_cursor, "voice");
    final int _cursorIndexOfPremiumStart = CursorUtil.getColumnIndexOrThrow(_cursor, "premium_start");
    final int _cursorIndexOfPremiumEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "premium_end");
    final int _cursorIndexOfPremiumTrialEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "premium_trial_end");
    final int _cursorIndexOfStreaksJson = CursorUtil.getColumnIndexOrThrow(_cursor, "streaks_json");
    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
    // id and app_id are read with getLong and no null check; voice, below, keeps SQL NULL as a
    // null Long.
    final long _tmpId = _cursor.getLong(_cursorIndexOfId);
    final String _tmpUserIdString;
    if (_cursor.isNull(_cursorIndexOfUserId)) {
      _tmpUserIdString = null;
    } else {
      _tmpUserIdString = _cursor.getString(_cursorIndexOfUserId);
    }
    final UUID _tmpUserId = __converters.parseUuid(_tmpUserIdString);
    final long _tmpAppId = _cursor.getLong(_cursorIndexOfAppId);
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
    final String _tmpPremiumStartString;
    if (_cursor.isNull(_cursorIndexOfPremiumStart)) {
      _tmpPremiumStartString = null;
    } else {
      _tmpPremiumStartString = _cursor.getString(_cursorIndexOfPremiumStart);
    }
    // The premium dates come back through parseLocalDate, the counterpart of formatLocalDate in
    // the insert bind.
    final LocalDate _tmpPremiumStart = __converters.parseLocalDate(_tmpPremiumStartString);
    final String _tmpPremiumEndString;
    if (_cursor.isNull(_cursorIndexOfPremiumEnd)) {
      _tmpPremiumEndString = null;
    } else {
      _tmpPremiumEndString = _cursor.getString(_cursorIndexOfPremiumEnd);
    }
    final LocalDate _tmpPremiumEnd = __converters.parseLocalDate(_tmpPremiumEndString);
    final String _tmpPremiumTrialEndString;
    if (_cursor.isNull(_cursorIndexOfPremiumTrialEnd)) {
      _tmpPremiumTrialEndString = null;
    } else {
      _tmpPremiumTrialEndString = _cursor.getString(_cursorIndexOfPremiumTrialEnd);
    }
    final LocalDate _tmpPremiumTrialEnd = __converters.parseLocalDate(_tmpPremiumTrialEndString);
    final String _tmpStreaksJson;
    if (_cursor.isNull(_cursorIndexOfStreaksJson)) {
      _tmpStreaksJson = null;
    } else {
      _tmpStreaksJson = _cursor.getString(_cursorIndexOfStreaksJson);
    }
    final String _tmpCreatedAtString;
    if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
      _tmpCreatedAtString = null;
    } else {
      _tmpCreatedAtString = _cursor.getString(_cursorIndexOfCreatedAt);
    }
    final OffsetDateTime _tmpCreatedAt = __converters.parseOffsetDateTime(_tmpCreatedAtString);
    // Arguments follow the entity constructor's parameter order, matching the column list of the
    // insert.
    return new UserAppEntity(_tmpId, _tmpUserId, _tmpAppId, _tmpEmail, _tmpTheme, _tmpIcon, _tmpVoice, _tmpPremiumStart, _tmpPremiumEnd, _tmpPremiumTrialEnd, _tmpStreaksJson, _tmpCreatedAt);
  }
}
