package app.quotes2;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Covers two tables, quotes (id, quote, lost) and past_quotes (quoteId, placeholderName,
 * createdAt). They are linked by quotes.id = past_quotes.quoteId.
 */
public final class QuoteDaoImpl2 implements PastQuoteDao {
   private final L3.s_2 db;

   private final L3.j_2 insertPastQuoteAdapter;

   private final L3.k_2 upsertQuoteAdapter;

   private final L3.y_2 deleteOldestStatement;

   private final L3.y_2 deleteAllPastStatement;

   public QuoteDaoImpl2(L3.s_2 db) {
      this.db = db;
      this.insertPastQuoteAdapter = new L3.j_2(db) {
         @Override
         public String e() {
            // OR IGNORE means a row that hits a uniqueness conflict in past_quotes is skipped
            // without raising an error.
            return "INSERT OR IGNORE INTO `past_quotes` (`quoteId`,`placeholderName`,`createdAt`) VALUES (?,?,?)";
         }

         @Override
         public void i(SupportSQLiteStatement statement, Object entity) {
            bind(statement, (PastQuoteEntity) entity);
         }

         public void bind(SupportSQLiteStatement statement, PastQuoteEntity entity) {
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
      this.deleteOldestStatement = new L3.y_2(db) {
         @Override
         public String e() {
            // Deletes the keepAmount rows with the smallest createdAt; it does not keep that many.
            // Example: 10 rows and keepAmount 3 remove the 3 oldest and leave 7. LIMIT 0 removes
            // none. A negative LIMIT means no limit in SQLite, so every row is deleted. Rows tied
            // on createdAt at the cut-off are picked in no fixed order.
            return "DELETE FROM past_quotes WHERE quoteId in (SELECT quoteId FROM past_quotes ORDER BY createdAt ASC LIMIT ?)";
         }
      };
      this.deleteAllPastStatement = new L3.y_2(db) {
         @Override
         public String e() {
            return "DELETE FROM past_quotes";
         }
      };
      this.upsertQuoteAdapter = new L3.k_2(
         new L3.j_2(db) {
            @Override
            public String e() {
               return "INSERT INTO `quotes` (`id`,`quote`,`lost`) VALUES (?,?,?)";
            }

            @Override
            public void i(SupportSQLiteStatement statement, Object entity) {
               bind(statement, (QuoteEntity) entity);
            }

            public void bind(SupportSQLiteStatement statement, QuoteEntity entity) {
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

               // lost is stored as 1 or 0. Reading treats any nonzero value as true.
               statement.bindLong(3, (long) (entity.isLost() ? 1 : 0));
            }
         },
         new L3.i_2(db) {
            @Override
            public String e() {
               // id is bound both as the new value and in WHERE, from the same getter. The match
               // uses the entity's id, and a null id updates nothing.
               return "UPDATE `quotes` SET `id` = ?,`quote` = ?,`lost` = ? WHERE `id` = ?";
            }

            @Override
            public void i(SupportSQLiteStatement statement, Object entity) {
               bind(statement, (QuoteEntity) entity);
            }

            public void bind(SupportSQLiteStatement statement, QuoteEntity entity) {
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

               statement.bindLong(3, (long) (entity.isLost() ? 1 : 0));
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
      this.db.e();

      QuoteEntity _result;
      try {
         _result = PastQuoteDao.DefaultImpls.getOrCreate(this, quote, placeholderName);
         this.db.E();
      } finally {
         this.db.i();
      }

      return _result;
   }

   // Runs the interface's default implementation inside a transaction.
   @Override
   public void insertPastQuotes(PastQuoteEntityRelation... pastQuotes) {
      this.db.e();

      try {
         PastQuoteDao.DefaultImpls.insertPastQuotes(this, pastQuotes);
         this.db.E();
      } finally {
         this.db.i();
      }

   }

   /**
    * keepAmount goes straight into LIMIT; see the statement text for what each value removes.
    */
   @Override
   public void deleteOlderThan(int keepAmount) {
      this.db.d();
      SupportSQLiteStatement _stmt = this.deleteOldestStatement.b();
      _stmt.bindLong(1, (long)keepAmount);
      this.db.e();

      try {
         _stmt.executeUpdateDelete();
         this.db.E();
      } finally {
         this.db.i();
         this.deleteOldestStatement.h(_stmt);
      }
   }

   /**
    * LIMIT 1 returns only the first match, or null when there is none. Because the query uses =, a
    * null quote never matches.
    */
   @Override
   public QuoteEntity findByQuote(String quote) {
      L3.v_2 _statement = L3.v_2.c("SELECT * FROM quotes WHERE quote = ? LIMIT 1", 1);
      if (quote == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, quote);
      }

      this.db.d();
      Cursor _cursor = N3.b_2.c(this.db, _statement, false, null);

      QuoteEntity _result;
      try {
         int _cursorIndexOfId = N3.a_2.d(_cursor, "id");
         int _cursorIndexOfQuote = N3.a_2.d(_cursor, "quote");
         int _cursorIndexOfLost = N3.a_2.d(_cursor, "lost");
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
         _statement.g();
      }

      return _result;
   }

   @Override
   public long insertPastQuote(PastQuoteEntity pastQuote) {
      this.db.d();
      this.db.e();

      long _id;
      try {
         _id = this.insertPastQuoteAdapter.l(pastQuote);
         this.db.E();
      } finally {
         this.db.i();
      }

      return _id;
   }

   @Override
   public long upsert(QuoteEntity entity) {
      this.db.d();
      this.db.e();

      long _id;
      try {
         _id = this.upsertQuoteAdapter.d(entity);
         this.db.E();
      } finally {
         this.db.i();
      }

      return _id;
   }

   @Override
   public List getAll() {
      // This is an inner join, so past_quotes rows with no matching quotes row are left out.
      // placeholderName and createdAt come from past_quotes, and quote comes from quotes.
      L3.v_2 _statement = L3.v_2.c("SELECT * from past_quotes JOIN quotes ON quotes.id = past_quotes.quoteId", 0);
      this.db.d();
      this.db.e();

      try {
         Cursor _cursor = N3.b_2.c(this.db, _statement, false, null);

         List _result;
         try {
            int _cursorIndexOfQuoteId = N3.a_2.d(_cursor, "quoteId");
            int _cursorIndexOfPlaceholderName = N3.a_2.d(_cursor, "placeholderName");
            int _cursorIndexOfCreatedAt = N3.a_2.d(_cursor, "createdAt");
            int _cursorIndexOfQuote = N3.a_2.d(_cursor, "quote");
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

               // The constructor takes quoteId, quote, createdAt, placeholderName, which differs
               // from the column order. Keep this order when editing.
               PastQuoteEntityRelation _item = new PastQuoteEntityRelation(_tmpQuoteId, _tmpQuote, _tmpCreatedAt, _tmpPlaceholderName);
               _result.add(_item);
            }

            this.db.E();
         } finally {
            _cursor.close();
            _statement.g();
         }

         return _result;
      } finally {
         this.db.i();
      }
   }

   @Override
   public long count() {
      // COUNT always yields exactly one row, so the 0 fallback only covers a cursor with no rows.
      L3.v_2 _statement = L3.v_2.c("SELECT COUNT(1) FROM past_quotes", 0);
      this.db.d();
      Cursor _cursor = N3.b_2.c(this.db, _statement, false, null);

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
         _statement.g();
      }
   }

   /**
    * Always empty, because every column maps directly to a String, long or boolean.
    */
   public static List getRequiredConverters() {
      return Collections.emptyList();
   }
}
