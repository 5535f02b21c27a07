/*
 * Reads and writes two tables through a Room database: quotes, holding an id, quote text and a
 * lost flag, and past_quotes, holding a quoteId, a placeholderName and a createdAt number. getAll
 * joins the two into PastQuoteEntityRelation objects, count and deleteOlderThan manage the size of
 * the past_quotes history, and getById and getByQuote return one quote or null. getOrCreate and
 * insertPastQuoteRelations hand their work to the interface's default code but wrap it in a single
 * transaction on this database. Each write commits only after its statement succeeds; a thrown
 * error ends the transaction without the success mark and rolls it back.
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

public final class QuoteDaoImpl2 implements PastQuoteDao {
   private final RoomDatabase db;

   /**
    * Uses INSERT OR IGNORE, so a row that breaks a uniqueness or key constraint is skipped
    * silently instead of raising an error.
    */
   private final EntityInsertionAdapter<PastQuoteEntity> insertPastQuoteAdapter;

   /**
    * Inserts into quotes first and, on a uniqueness conflict, falls back to the UPDATE keyed on
    * id.
    */
   private final EntityUpsertionAdapter<QuoteEntity> upsertQuoteAdapter;

   /**
    * Shared statement: acquire, bind, execute and release must happen in that order, and only one
    * caller may hold it at a time.
    */
   private final SharedSQLiteStatement deleteOldestStatement;

   private final SharedSQLiteStatement deleteAllPastStatement;

   public QuoteDaoImpl2(RoomDatabase db) {
      this.db = db;
      this.insertPastQuoteAdapter = new EntityInsertionAdapter<PastQuoteEntity>(db) {
         @Override
         protected String createQuery() {
            return "INSERT OR IGNORE INTO `past_quotes` (`quoteId`,`placeholderName`,`createdAt`) VALUES (?,?,?)";
         }


         // Null strings need bindNull because bindString rejects null; positions 1 to 3 follow the
         // column list in the INSERT.
         protected void bind(SupportSQLiteStatement statement, PastQuoteEntity entity) {
            if (entity.getQuoteId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getQuoteId());
            }

            if (entity.getPlaceholderName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getPlaceholderName());
            }

            statement.bindLong(3, entity.getCreatedAt());
         }
      };
      this.deleteOldestStatement = new SharedSQLiteStatement(db) {
         @Override
         protected String createQuery() {
            return "DELETE FROM past_quotes WHERE quoteId in (SELECT quoteId FROM past_quotes ORDER BY createdAt ASC LIMIT ?)";
         }
      };
      this.deleteAllPastStatement = new SharedSQLiteStatement(db) {
         @Override
         protected String createQuery() {
            return "DELETE FROM past_quotes";
         }
      };
      this.upsertQuoteAdapter = new EntityUpsertionAdapter<QuoteEntity>(
         new EntityInsertionAdapter<QuoteEntity>(db) {
            @Override
            protected String createQuery() {
               return "INSERT INTO `quotes` (`id`,`quote`,`lost`) VALUES (?,?,?)";
            }


            protected void bind(SupportSQLiteStatement statement, QuoteEntity entity) {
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

               // SQLite has no boolean type, so lost is stored as 1 for true and 0 for false.
               statement.bindLong(3, (long) (entity.getLost() ? 1 : 0));
            }
         },
         new EntityDeletionOrUpdateAdapter<QuoteEntity>(db) {
            @Override
            protected String createQuery() {
               return "UPDATE `quotes` SET `id` = ?,`quote` = ?,`lost` = ? WHERE `id` = ?";
            }


            protected void bind(SupportSQLiteStatement statement, QuoteEntity entity) {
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

               statement.bindLong(3, (long) (entity.getLost() ? 1 : 0));
               // Position 4 is the WHERE id, bound again from the same entity so the update finds
               // the row by its own id.
               if (entity.getId() == null) {
                  statement.bindNull(4);
               } else {
                  statement.bindString(4, entity.getId());
               }
            }
         }
      );
   }

   // Runs the interface's default implementation inside a transaction.
   @Override
   public QuoteEntity getOrCreate(String quote, String placeholderName) {
      // If the default code throws, setTransactionSuccessful is skipped and endTransaction rolls
      // back everything written on this database during the call.
      this.db.beginTransaction();

      QuoteEntity _result;
      try {
         _result = PastQuoteDao.DefaultImpls.getOrCreate(this, quote, placeholderName);
         this.db.setTransactionSuccessful();
      } finally {
         this.db.endTransaction();
      }

      return _result;
   }

   // Runs the interface's default implementation inside a transaction.
   @Override
   public void insertPastQuoteRelations(PastQuoteEntityRelation... pastQuotes) {
      // All relations in the array are handled in this one transaction, so a failure part way
      // through leaves none of them written.
      this.db.beginTransaction();

      try {
         PastQuoteDao.DefaultImpls.insertPastQuoteRelations(this, pastQuotes);
         this.db.setTransactionSuccessful();
      } finally {
         this.db.endTransaction();
      }

   }

   @Override
   public void deleteOlderThan(int keepAmount) {
      this.db.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.deleteOldestStatement.acquire();
      // The bound number is how many rows are deleted, oldest createdAt first, not how many are
      // kept: with 10 rows and keepAmount 3, the 3 smallest createdAt values go and 7 remain. A
      // value of 0 removes nothing, and SQLite treats a negative LIMIT as no limit, so a negative
      // value removes every row.
      _stmt.bindLong(1, (long)keepAmount);
      this.db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.db.setTransactionSuccessful();
      } finally {
         this.db.endTransaction();
         this.deleteOldestStatement.release(_stmt);
      }
   }

   @Override
   public QuoteEntity getById(String id) {
      // LIMIT 1 caps the result at one row; a missing id, or a null id since "id = NULL" is never
      // true, yields null.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM quotes WHERE id = ? LIMIT 1", 1);
      if (id == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, id);
      }

      this.db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.db, _statement, false, null);

      QuoteEntity _result;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfQuote = CursorUtil.getColumnIndexOrThrow(_cursor, "quote");
         int _cursorIndexOfLost = CursorUtil.getColumnIndexOrThrow(_cursor, "lost");
         if (_cursor.moveToFirst()) {
            String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
            String _tmpQuote;
            if (_cursor.isNull(_cursorIndexOfQuote)) {
               _tmpQuote = null;
            } else {
               _tmpQuote = _cursor.getString(_cursorIndexOfQuote);
            }

            // Any nonzero stored value reads back as true, matching the 1 or 0 the adapters write.
            boolean _tmpLost = _cursor.getInt(_cursorIndexOfLost) != 0;
            _result = new QuoteEntity(_tmpId, _tmpQuote, _tmpLost);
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
   public QuoteEntity getByQuote(String quote) {
      // Same steps as getById but matched on the quote text; when several rows share that text,
      // the SQL does not fix which one comes back.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM quotes WHERE quote = ? LIMIT 1", 1);
      if (quote == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, quote);
      }

      this.db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.db, _statement, false, null);

      QuoteEntity _result;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfQuote = CursorUtil.getColumnIndexOrThrow(_cursor, "quote");
         int _cursorIndexOfLost = CursorUtil.getColumnIndexOrThrow(_cursor, "lost");
         if (_cursor.moveToFirst()) {
            String _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getString(_cursorIndexOfId);
            String _tmpQuote;
            if (_cursor.isNull(_cursorIndexOfQuote)) {
               _tmpQuote = null;
            } else {
               _tmpQuote = _cursor.getString(_cursorIndexOfQuote);
            }

            boolean _tmpLost = _cursor.getInt(_cursorIndexOfLost) != 0;
            _result = new QuoteEntity(_tmpId, _tmpQuote, _tmpLost);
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
   public long insertPastQuote(PastQuoteEntity pastQuote) {
      this.db.assertNotSuspendingTransaction();
      this.db.beginTransaction();

      long _id;
      try {
         // Returns the new rowid, or -1 when INSERT OR IGNORE skipped the row.
         _id = this.insertPastQuoteAdapter.insertAndReturnId(pastQuote);
         this.db.setTransactionSuccessful();
      } finally {
         this.db.endTransaction();
      }

      return _id;
   }

   @Override
   public long upsert(QuoteEntity entity) {
      this.db.assertNotSuspendingTransaction();
      // The write runs in its own transaction, so the insert attempt and any update fallback
      // commit or roll back together.
      this.db.beginTransaction();

      long _id;
      try {
         _id = this.upsertQuoteAdapter.upsertAndReturnId(entity);
         this.db.setTransactionSuccessful();
      } finally {
         this.db.endTransaction();
      }

      return _id;
   }

   @Override
   public List getAll() {
      // Inner join: past rows whose quoteId has no matching quotes.id are left out, and without
      // ORDER BY the row order is not fixed.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from past_quotes JOIN quotes ON quotes.id = past_quotes.quoteId", 0);
      this.db.assertNotSuspendingTransaction();
      // The read runs inside a transaction so the join sees one consistent state; success is
      // marked only after every row has been converted.
      this.db.beginTransaction();

      try {
         Cursor _cursor = DBUtil.query(this.db, _statement, false, null);

         List _result;
         try {
            int _cursorIndexOfQuoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "quoteId");
            int _cursorIndexOfPlaceholderName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeholderName");
            // createdAt exists only in past_quotes and quote only in quotes, so looking these
            // columns up by name in the joined result is unambiguous.
            int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            int _cursorIndexOfQuote = CursorUtil.getColumnIndexOrThrow(_cursor, "quote");
            _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
               String _tmpQuoteId;
               if (_cursor.isNull(_cursorIndexOfQuoteId)) {
                  _tmpQuoteId = null;
               } else {
                  _tmpQuoteId = _cursor.getString(_cursorIndexOfQuoteId);
               }

               String _tmpPlaceholderName;
               if (_cursor.isNull(_cursorIndexOfPlaceholderName)) {
                  _tmpPlaceholderName = null;
               } else {
                  _tmpPlaceholderName = _cursor.getString(_cursorIndexOfPlaceholderName);
               }

               long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
               String _tmpQuote;
               if (_cursor.isNull(_cursorIndexOfQuote)) {
                  _tmpQuote = null;
               } else {
                  _tmpQuote = _cursor.getString(_cursorIndexOfQuote);
               }

               // The constructor takes quoteId, quote text, createdAt, then placeholderName, an
               // order that differs from how the columns were read above.
               PastQuoteEntityRelation _item = new PastQuoteEntityRelation(_tmpQuoteId, _tmpQuote, _tmpCreatedAt, _tmpPlaceholderName);
               _result.add(_item);
            }

            this.db.setTransactionSuccessful();
         } finally {
            _cursor.close();
            _statement.release();
         }

         // The return sits inside the outer try, so endTransaction still runs after the cursor is
         // closed and the query released.
         return _result;
      } finally {
         this.db.endTransaction();
      }
   }

   @Override
   public long count() {
      // An aggregate without GROUP BY yields exactly one row, so the 0L branch only covers an
      // empty cursor.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(1) FROM past_quotes", 0);
      this.db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.db, _statement, false, null);

      try {
         long _result;
         if (_cursor.moveToFirst()) {
            _result = _cursor.getLong(0);
         } else {
            _result = 0L;
         }

         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * No type converters are needed because every column is a String, a long or an integer flag.
    */
   public static List getRequiredConverters() {
      return Collections.emptyList();
   }
}
