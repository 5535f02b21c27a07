/*
 * Saves and loads game sessions for GameSessionDao through Room's insertion adapter and pooled
 * queries. The constructor builds one reusable INSERT OR REPLACE statement. save binds a session's
 * six fields to it inside a transaction, and loadAll reads back every row of game_sessions. Both
 * calls block the caller's thread and refuse to run inside a suspending Room transaction.
 */
package app.quotes2;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO over game_sessions. The queries name the columns of the table as UserDatabase creates
 * it.
 */
public final class GameSessionDaoImpl implements GameSessionDao {
   private final RoomDatabase __db;

   private final EntityInsertionAdapter<GameSessionEntity> __insertionAdapterOfGameSessionEntity;

   public GameSessionDaoImpl(@NonNull final RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfGameSessionEntity = new EntityInsertionAdapter<GameSessionEntity>(__db) {
         @NonNull
         @Override
         protected String createQuery() {
            // The six bind positions below follow this column list, with id first.
            return "INSERT OR REPLACE INTO `game_sessions` (`id`,`gameType`,`score`,`practiceDate`,`practiceType`,`answersJson`) VALUES (?,?,?,?,?,?)";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final GameSessionEntity entity) {
            statement.bindString(1, entity.getId());
            statement.bindString(2, entity.getGameType());
            // score goes in as a long and comes back through getInt in loadAll.
            statement.bindLong(3, entity.getScore());
            statement.bindLong(4, entity.getPracticeDate());
            statement.bindString(5, entity.getPracticeType());
            statement.bindString(6, entity.getAnswersJson());
         }
      };
   }

   @Override
   public void save(final GameSessionEntity session) {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
         // Nothing is returned, so the caller cannot tell an insert from a replacement.
         __insertionAdapterOfGameSessionEntity.insert(session);
         __db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
      }
   }

   @Override
   public List<GameSessionEntity> loadAll() {
      // No ORDER BY, so rows come back in whatever order SQLite scans them.
      final String _sql = "SELECT * FROM game_sessions";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         // Columns are found by name, so SELECT * works whatever the table's column order; a
         // missing column throws IllegalArgumentException.
         final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "gameType");
         final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
         final int _cursorIndexOfPracticeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "practiceDate");
         final int _cursorIndexOfPracticeType = CursorUtil.getColumnIndexOrThrow(_cursor, "practiceType");
         final int _cursorIndexOfAnswersJson = CursorUtil.getColumnIndexOrThrow(_cursor, "answersJson");
         // An empty table gives an empty list, never null.
         final List<GameSessionEntity> _result = new ArrayList<GameSessionEntity>(_cursor.getCount());
         while (_cursor.moveToNext()) {
            _result.add(new GameSessionEntity(
                  _cursor.getString(_cursorIndexOfId),
                  _cursor.getString(_cursorIndexOfGameType),
                  _cursor.getInt(_cursorIndexOfScore),
                  _cursor.getLong(_cursorIndexOfPracticeDate),
                  _cursor.getString(_cursorIndexOfPracticeType),
                  _cursor.getString(_cursorIndexOfAnswersJson)));
         }
         return _result;
      } finally {
         // The cursor is closed and the pooled query released even if reading a row throws.
         _cursor.close();
         _statement.release();
      }
   }

   @NonNull
   public static List<Class<?>> getRequiredConverters() {
      // Only strings and integers are bound, so no type converters are needed.
      return Collections.<Class<?>>emptyList();
   }
}
