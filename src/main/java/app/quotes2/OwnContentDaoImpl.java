/*
 * Stores and reads rows of the own_content table through a Room database, each row holding an id,
 * quote text, language and a createdAt number. Writes open their own transaction and commit only
 * after the statement finishes, so a thrown error leaves the table unchanged. Deletes reuse a
 * shared compiled statement that must be acquired, bound, run and released in that order. Lookups
 * take a pooled query, turn the cursor rows into OwnQuoteEntity objects and close the cursor
 * before returning. Upserts go through an adapter that pairs an insert with an update keyed on id.
 */
package app.quotes2;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OwnContentDaoImpl implements CollectionDao2 {
   /**
    * Database used for every query and transaction here; the statements and adapters built in the
    * constructor are tied to it.
    */
   private final RoomDatabase db;

   /**
    * Tries the INSERT first and, when that hits a uniqueness conflict, runs the UPDATE that
    * matches on id instead.
    */
   private final EntityUpsertionAdapter<OwnQuoteEntity> upsertAdapter;

   /**
    * Compiled once and reused across calls; only one caller may hold it between acquire and
    * release.
    */
   private final SharedSQLiteStatement deleteByQuoteStatement;

   private final SharedSQLiteStatement deleteAllStatement;

   public OwnContentDaoImpl(RoomDatabase db) {
      this.db = db;
      this.deleteByQuoteStatement = new SharedSQLiteStatement(db) {
         @Override
         protected String createQuery() {
            return "DELETE FROM own_content WHERE quote = ?";
         }
      };
      this.deleteAllStatement = new SharedSQLiteStatement(db) {
         @Override
         protected String createQuery() {
            return "DELETE FROM own_content";
         }
      };
      this.upsertAdapter = new EntityUpsertionAdapter<OwnQuoteEntity>(
         new EntityInsertionAdapter<OwnQuoteEntity>(db) {
            @Override
            protected String createQuery() {
               return "INSERT INTO `own_content` (`id`,`quote`,`language`,`createdAt`) VALUES (?,?,?,?)";
            }


            // Nulls go through bindNull because Android's bindString rejects a null value;
            // createdAt is a primitive long, so it is always bound as a number. Positions 1 to 4
            // follow the column list in the INSERT.
            protected void bind(SupportSQLiteStatement statement, OwnQuoteEntity entity) {
               if (entity.getId() == null) {
                  statement.bindNull(1);
               } else {
                  statement.bindString(1, entity.getId());
               }

               if (entity.getQuote() == null) {
                  statement.bindNull(2);
               } else {
                  statement.bindString(2, entity.getQuote());
               }

               if (entity.getLanguage() == null) {
                  statement.bindNull(3);
               } else {
                  statement.bindString(3, entity.getLanguage());
               }

               statement.bindLong(4, entity.getCreatedAt());
            }
         },
         new EntityDeletionOrUpdateAdapter<OwnQuoteEntity>(db) {
            @Override
            protected String createQuery() {
               return "UPDATE `own_content` SET `id` = ?,`quote` = ?,`language` = ?,`createdAt` = ? WHERE `id` = ?";
            }


            protected void bind(SupportSQLiteStatement statement, OwnQuoteEntity entity) {
               if (entity.getId() == null) {
                  statement.bindNull(1);
               } else {
                  statement.bindString(1, entity.getId());
               }

               if (entity.getQuote() == null) {
                  statement.bindNull(2);
               } else {
                  statement.bindString(2, entity.getQuote());
               }

               if (entity.getLanguage() == null) {
                  statement.bindNull(3);
               } else {
                  statement.bindString(3, entity.getLanguage());
               }

               statement.bindLong(4, entity.getCreatedAt());
               // The id is bound again at position 5 for the WHERE clause, so the update targets
               // the row with the entity's own id and rewrites its id to the same value.
               if (entity.getId() == null) {
                  statement.bindNull(5);
               } else {
                  statement.bindString(5, entity.getId());
               }
            }
         }
      );
   }

   @Override
   public void deleteByQuote(String quote) {
      // The check runs before the statement is acquired, so a failed check leaves the shared
      // statement free for other callers.
      this.db.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.deleteByQuoteStatement.acquire();
      // SQL's "quote = NULL" is never true, so a null argument deletes nothing.
      if (quote == null) {
         _stmt.bindNull(1);
      } else {
         _stmt.bindString(1, quote);
      }

      this.db.beginTransaction();

      try {
         // Removes every row with exactly this quote text, not just the first one.
         _stmt.executeUpdateDelete();
         this.db.setTransactionSuccessful();
      } finally {
         // endTransaction commits only when setTransactionSuccessful ran; if executeUpdateDelete
         // threw, it rolls back, and the statement is released either way.
         this.db.endTransaction();
         this.deleteByQuoteStatement.release(_stmt);
      }
   }

   @Override
   public OwnQuoteEntity findByQuote(String quote) {
      // Pooled query with one argument slot; it must be released after use, which the finally
      // block does even when reading fails.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM own_content WHERE quote = ?", 1);
      if (quote == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, quote);
      }

      this.db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.db, _statement, false, null);

      OwnQuoteEntity _result;
      try {
         // Column positions are found by name, so a missing column throws before any row is read.
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfQuote = CursorUtil.getColumnIndexOrThrow(_cursor, "quote");
         int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
         int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
         // The SQL has no LIMIT, so when several rows share the quote only the first the cursor
         // yields is returned; with no match, or a null argument, the result is null.
         if (_cursor.moveToFirst()) {
            String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
            String _tmpQuote;
            if (_cursor.isNull(_cursorIndexOfQuote)) {
               _tmpQuote = null;
            } else {
               _tmpQuote = _cursor.getString(_cursorIndexOfQuote);
            }

            String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
               _tmpLanguage = null;
            } else {
               _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }

            long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _result = new OwnQuoteEntity(_tmpId, _tmpQuote, _tmpLanguage, _tmpCreatedAt);
         } else {
            _result = null;
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public void upsert(OwnQuoteEntity... entities) {
      this.db.assertNotSuspendingTransaction();
      this.db.beginTransaction();

      try {
         // The whole varargs array is written in one transaction, so an exception on any entity
         // leaves none of them stored; an empty array writes nothing.
         this.upsertAdapter.upsert(entities);
         this.db.setTransactionSuccessful();
      } finally {
         this.db.endTransaction();
      }
   }

   @Override
   public List getAll() {
      // No argument slots because the query takes no parameters; without ORDER BY the row order is
      // not fixed.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from own_content", 0);
      this.db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.db, _statement, false, null);

      List _result;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfQuote = CursorUtil.getColumnIndexOrThrow(_cursor, "quote");
         int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
         int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
         // Presized to the row count; an empty table yields an empty list, never null.
         _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
            String _tmpQuote;
            if (_cursor.isNull(_cursorIndexOfQuote)) {
               _tmpQuote = null;
            } else {
               _tmpQuote = _cursor.getString(_cursorIndexOfQuote);
            }

            String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
               _tmpLanguage = null;
            } else {
               _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }

            long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            OwnQuoteEntity _item = new OwnQuoteEntity(_tmpId, _tmpQuote, _tmpLanguage, _tmpCreatedAt);
            _result.add(_item);
         }
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   /**
    * Empty because every column maps straight to a String or long, so no type converters are
    * needed.
    */
   public static List getRequiredConverters() {
      return Collections.emptyList();
   }
}
