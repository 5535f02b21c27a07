/*
 * Room data-access implementation over two tables: quotes (id, quote text, a lost flag) and
 * quote_actions (one row per quoteId with integer shared, dislike and read columns, a creation
 * time and an update time for each of the three). The constructor builds every statement adapter
 * once against the shared RoomDatabase. Each write method borrows an adapter inside a begin,
 * setTransactionSuccessful and endTransaction sequence, so a thrown exception rolls the write
 * back. Reads bind parameters into a pooled RoomSQLiteQuery, map the cursor into entities and
 * release both in finally. The composite operations such as getOrCreate and the increment methods
 * run the interface's default bodies inside one outer transaction.
 */
package app.quotes2;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class QuoteDaoImpl implements QuoteDao {
   private final RoomDatabase __db;
   /**
    * Used only by insertActions; kept apart from the action upsert adapter because its statement
    * skips conflicting rows instead of updating them.
    */
   private final EntityInsertionAdapter<QuoteActionEntity> __insertionAdapterOfQuoteActionEntity;
   /**
    * Pairs an insert adapter with an update adapter: Room runs the INSERT first and, if that fails
    * on a uniqueness constraint, runs the UPDATE keyed by the entity's id instead.
    */
   private final EntityUpsertionAdapter<QuoteEntity> __upsertionAdapterOfQuoteEntity;
   private final EntityUpsertionAdapter<QuoteActionEntity> __upsertionAdapterOfQuoteActionEntity;
   /**
    * Backs clear(): the statement has no WHERE clause, so it resets read to 0 on every
    * quote_actions row.
    */
   private final SharedSQLiteStatement __preparedStmtOfMarkReadExcept;
   /**
    * Backs deleteAllActions(); it removes every action row and leaves the quotes table untouched.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteAllActions;

   /**
    * Only builds the adapter objects; each statement's SQL comes from its createQuery when the
    * adapter first needs it.
    */
   public QuoteDaoImpl(@NonNull final RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfQuoteActionEntity = new EntityInsertionAdapter<QuoteActionEntity>(__db) {
         @NonNull
         @Override
         protected String createQuery() {
            // OR IGNORE: a row that breaks a table constraint, such as a duplicate key, is skipped
            // without an exception, so insertActions goes on with the remaining rows.
            return "INSERT OR IGNORE INTO `quote_actions` (`quoteId`,`shared`,`dislike`,`read`,`createdAt`,`shareUpdatedAt`,`readUpdatedAt`,`dislikeUpdatedAt`) VALUES (?,?,?,?,?,?,?,?)";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement,
             @NonNull final QuoteActionEntity entity) {
            // Parameter positions are 1-based and must follow the column list in the query; a null
            // quoteId is bound as SQL NULL rather than passed to bindString.
            if (entity.getQuoteId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getQuoteId());
            }
            // shared, dislike and read are ints, widened to long for bindLong.
            statement.bindLong(2, entity.getShared());
            statement.bindLong(3, entity.getDislike());
            statement.bindLong(4, entity.getRead());
            statement.bindLong(5, entity.getCreatedAt());
            statement.bindLong(6, entity.getShareUpdatedAt());
            statement.bindLong(7, entity.getReadUpdatedAt());
            statement.bindLong(8, entity.getDislikeUpdatedAt());
         }
      };
      this.__upsertionAdapterOfQuoteEntity = new EntityUpsertionAdapter<QuoteEntity>(new EntityInsertionAdapter<QuoteEntity>(__db) {
         @NonNull
         @Override
         protected String createQuery() {
            // Plain INSERT with no conflict clause, so a duplicate id throws a constraint
            // exception, and that exception is what makes the upsert switch to the UPDATE below.
            return "INSERT INTO `quotes` (`id`,`quote`,`lost`) VALUES (?,?,?)";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement,
             @NonNull final QuoteEntity entity) {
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
            // lost is stored as 1 for true and 0 for false; getById and getByQuote read any
            // non-zero value back as true.
            final int _tmp = entity.getLost() ? 1 : 0;
            statement.bindLong(3, (long) _tmp);
         }
      }, new EntityDeletionOrUpdateAdapter<QuoteEntity>(__db) {
         @NonNull
         @Override
         protected String createQuery() {
            // Sets id to its own value; the fourth parameter, bound to the same id, selects the
            // row.
            return "UPDATE `quotes` SET `id` = ?,`quote` = ?,`lost` = ? WHERE `id` = ?";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement,
             @NonNull final QuoteEntity entity) {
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
            final int _tmp = entity.getLost() ? 1 : 0;
            statement.bindLong(3, (long) _tmp);
            // Same id as at position 1, here for the WHERE clause; with a null id the comparison
            // id = NULL is never true in SQL, so the update changes no row.
            if (entity.getId() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getId());
            }
         }
      });
      this.__upsertionAdapterOfQuoteActionEntity = new EntityUpsertionAdapter<QuoteActionEntity>(new EntityInsertionAdapter<QuoteActionEntity>(__db) {
         @NonNull
         @Override
         protected String createQuery() {
            // Throws on a duplicate key, which lets the upsert fall back to the UPDATE keyed by
            // quoteId.
            return "INSERT INTO `quote_actions` (`quoteId`,`shared`,`dislike`,`read`,`createdAt`,`shareUpdatedAt`,`readUpdatedAt`,`dislikeUpdatedAt`) VALUES (?,?,?,?,?,?,?,?)";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement,
             @NonNull final QuoteActionEntity entity) {
            if (entity.getQuoteId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getQuoteId());
            }
            statement.bindLong(2, entity.getShared());
            statement.bindLong(3, entity.getDislike());
            statement.bindLong(4, entity.getRead());
            statement.bindLong(5, entity.getCreatedAt());
            statement.bindLong(6, entity.getShareUpdatedAt());
            statement.bindLong(7, entity.getReadUpdatedAt());
            statement.bindLong(8, entity.getDislikeUpdatedAt());
         }
      }, new EntityDeletionOrUpdateAdapter<QuoteActionEntity>(__db) {
         @NonNull
         @Override
         protected String createQuery() {
            return "UPDATE `quote_actions` SET `quoteId` = ?,`shared` = ?,`dislike` = ?,`read` = ?,`createdAt` = ?,`shareUpdatedAt` = ?,`readUpdatedAt` = ?,`dislikeUpdatedAt` = ? WHERE `quoteId` = ?";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement,
             @NonNull final QuoteActionEntity entity) {
            if (entity.getQuoteId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getQuoteId());
            }
            statement.bindLong(2, entity.getShared());
            statement.bindLong(3, entity.getDislike());
            statement.bindLong(4, entity.getRead());
            statement.bindLong(5, entity.getCreatedAt());
            statement.bindLong(6, entity.getShareUpdatedAt());
            statement.bindLong(7, entity.getReadUpdatedAt());
            statement.bindLong(8, entity.getDislikeUpdatedAt());
            // Position 9 repeats quoteId for the WHERE clause; the row is found by quoteId and all
            // eight columns, createdAt included, are overwritten with the entity's values.
            if (entity.getQuoteId() == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, entity.getQuoteId());
            }
         }
      });
      this.__preparedStmtOfMarkReadExcept = new SharedSQLiteStatement(__db) {
         @NonNull
         @Override
         public String createQuery() {
            final String _query = "UPDATE quote_actions SET read = 0";
            return _query;
         }
      };
      this.__preparedStmtOfDeleteAllActions = new SharedSQLiteStatement(__db) {
         @NonNull
         @Override
         public String createQuery() {
            final String _query = "DELETE FROM quote_actions";
            return _query;
         }
      };
   }

   /**
    * Inserts all given actions in one transaction; an empty array just opens and commits an empty
    * transaction. setTransactionSuccessful runs only if every insert returns, so an exception
    * leaves the transaction unmarked and endTransaction rolls back all of them.
    */
   @Override
   public void insertActions(final QuoteActionEntity... actions) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();
      try {
         this.__insertionAdapterOfQuoteActionEntity.insert(actions);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   /**
    * Returns the new row id when the INSERT succeeds; when it fails on a uniqueness conflict Room
    * runs the UPDATE instead and returns -1, so the result is a row id only on the insert path.
    */
   @Override
   public long upsert(final QuoteEntity row) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();
      try {
         final long _result = this.__upsertionAdapterOfQuoteEntity.upsertAndReturnId(row);
         this.__db.setTransactionSuccessful();
         return _result;
      } finally {
         this.__db.endTransaction();
      }
   }

   /**
    * Same insert-then-update fallback as upsert, for one action row keyed by quoteId; no id is
    * returned.
    */
   @Override
   public void upsertAction(final QuoteActionEntity action) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();
      try {
         this.__upsertionAdapterOfQuoteActionEntity.upsert(action);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   /**
    * Leaves every row in place and sets read to 0 on all of them, so getRecentActions, which
    * requires read > 0, returns an empty list until read is raised again.
    */
   @Override
   public void clear() {
      this.__db.assertNotSuspendingTransaction();
      // The statement is acquired before the transaction and released in finally after
      // endTransaction, so the shared compiled statement goes back for reuse even if the update
      // throws.
      final SupportSQLiteStatement _stmt = this.__preparedStmtOfMarkReadExcept.acquire();
      this.__db.beginTransaction();
      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfMarkReadExcept.release(_stmt);
      }
   }

   /**
    * Empties quote_actions while quotes rows stay, so afterwards getAction returns null for a
    * quote that getById still finds.
    */
   @Override
   public void deleteAllActions() {
      this.__db.assertNotSuspendingTransaction();
      final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAllActions.acquire();
      this.__db.beginTransaction();
      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteAllActions.release(_stmt);
      }
   }

   /**
    * Returns null when no row matches; a null id also gives null, because id = NULL never matches
    * in SQL.
    */
   @Override
   public QuoteEntity getById(final String id) {
      final String _sql = "SELECT * FROM quotes WHERE id = ? LIMIT 1";
      // Borrowed from Room's shared query pool with one argument slot; it is released in finally,
      // after the cursor is closed.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      if (id == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, id);
      }
      this.__db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
      try {
         // Columns are resolved by name, so the column order of SELECT * does not matter; a
         // missing column throws instead of reading the wrong index.
         final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         final int _cursorIndexOfQuote = CursorUtil.getColumnIndexOrThrow(_cursor, "quote");
         final int _cursorIndexOfLost = CursorUtil.getColumnIndexOrThrow(_cursor, "lost");
         final QuoteEntity _result;
         if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpQuote;
            if (_cursor.isNull(_cursorIndexOfQuote)) {
               _tmpQuote = null;
            } else {
               _tmpQuote = _cursor.getString(_cursorIndexOfQuote);
            }
            final boolean _tmpLost;
            // lost maps back to boolean as non-zero, so a stored 2 also reads as true.
            final int _tmp = _cursor.getInt(_cursorIndexOfLost);
            _tmpLost = _tmp != 0;
            _result = new QuoteEntity(_tmpId, _tmpQuote, _tmpLost);
         } else {
            _result = null;
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Looks up by quote text instead of id; with LIMIT 1 and no ORDER BY, if several rows share the
    * same text, which one comes back is left to SQLite.
    */
   @Override
   public QuoteEntity getByQuote(final String quote) {
      final String _sql = "SELECT * FROM quotes WHERE quote = ? LIMIT 1";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      if (quote == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, quote);
      }
      this.__db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
      try {
         final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         final int _cursorIndexOfQuote = CursorUtil.getColumnIndexOrThrow(_cursor, "quote");
         final int _cursorIndexOfLost = CursorUtil.getColumnIndexOrThrow(_cursor, "lost");
         final QuoteEntity _result;
         if (_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpQuote;
            if (_cursor.isNull(_cursorIndexOfQuote)) {
               _tmpQuote = null;
            } else {
               _tmpQuote = _cursor.getString(_cursorIndexOfQuote);
            }
            final boolean _tmpLost;
            final int _tmp = _cursor.getInt(_cursorIndexOfLost);
            _tmpLost = _tmp != 0;
            _result = new QuoteEntity(_tmpId, _tmpQuote, _tmpLost);
         } else {
            _result = null;
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * The SQL has no LIMIT, but only the first cursor row is mapped; returns null when the quote
    * has no action row.
    */
   @Override
   public QuoteActionEntity getAction(final String id) {
      final String _sql = "SELECT * FROM quote_actions WHERE quoteId = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      if (id == null) {
         _statement.bindNull(_argIndex);
      } else {
         _statement.bindString(_argIndex, id);
      }
      this.__db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
      try {
         final int _cursorIndexOfQuoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "quoteId");
         final int _cursorIndexOfShared = CursorUtil.getColumnIndexOrThrow(_cursor, "shared");
         final int _cursorIndexOfDislike = CursorUtil.getColumnIndexOrThrow(_cursor, "dislike");
         final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
         final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
         final int _cursorIndexOfShareUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUpdatedAt");
         final int _cursorIndexOfReadUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "readUpdatedAt");
         final int _cursorIndexOfDislikeUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "dislikeUpdatedAt");
         final QuoteActionEntity _result;
         if (_cursor.moveToFirst()) {
            final String _tmpQuoteId;
            if (_cursor.isNull(_cursorIndexOfQuoteId)) {
               _tmpQuoteId = null;
            } else {
               _tmpQuoteId = _cursor.getString(_cursorIndexOfQuoteId);
            }
            final int _tmpShared;
            _tmpShared = _cursor.getInt(_cursorIndexOfShared);
            final int _tmpDislike;
            _tmpDislike = _cursor.getInt(_cursorIndexOfDislike);
            final int _tmpRead;
            _tmpRead = _cursor.getInt(_cursorIndexOfRead);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpShareUpdatedAt;
            _tmpShareUpdatedAt = _cursor.getLong(_cursorIndexOfShareUpdatedAt);
            final long _tmpReadUpdatedAt;
            _tmpReadUpdatedAt = _cursor.getLong(_cursorIndexOfReadUpdatedAt);
            final long _tmpDislikeUpdatedAt;
            _tmpDislikeUpdatedAt = _cursor.getLong(_cursorIndexOfDislikeUpdatedAt);
            _result = new QuoteActionEntity(_tmpQuoteId, _tmpShared, _tmpDislike, _tmpRead, _tmpCreatedAt, _tmpShareUpdatedAt, _tmpReadUpdatedAt, _tmpDislikeUpdatedAt);
         } else {
            _result = null;
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Joins each action to its quote text, keeps only rows with read above 0 and returns at most
    * limit rows, newest createdAt first; an action with no matching quotes row is dropped by the
    * inner join. For example, with limit 2 and read actions created at 30, 10 and 20, the list
    * holds the ones at 30 and 20, in that order.
    */
   @Override
   public List<ReadEntityRelation> getRecentActions(final int limit) {
      final String _sql = "SELECT quoteId, quote, createdAt FROM quote_actions JOIN quotes ON quotes.id = quoteId WHERE read > 0 ORDER BY createdAt DESC LIMIT ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      // limit is bound as a parameter; SQLite treats a negative LIMIT as no limit, so -1 returns
      // every read action.
      _statement.bindLong(_argIndex, limit);
      this.__db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
      try {
         // Sized from the row count; no matching rows give an empty list, never null.
         final List<ReadEntityRelation> _result = new ArrayList<ReadEntityRelation>(_cursor.getCount());
         while (_cursor.moveToNext()) {
            final String _tmpQuoteId;
            // Columns are read by position, so indexes 0, 1 and 2 must stay in step with the order
            // of the SELECT list.
            if (_cursor.isNull(0)) {
               _tmpQuoteId = null;
            } else {
               _tmpQuoteId = _cursor.getString(0);
            }
            final String _tmpQuote;
            if (_cursor.isNull(1)) {
               _tmpQuote = null;
            } else {
               _tmpQuote = _cursor.getString(1);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(2);
            _result.add(new ReadEntityRelation(_tmpQuoteId, _tmpQuote, _tmpCreatedAt));
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * Runs a query built by the caller and maps each row with the lenient converter below, so the
    * query may select any subset of the quote_actions columns. The query object is not released
    * here; the caller keeps it.
    */
   @Override
   public List<QuoteActionEntity> rawQuery(final SupportSQLiteQuery query) {
      this.__db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(this.__db, query, false, null);
      try {
         final List<QuoteActionEntity> _result = new ArrayList<QuoteActionEntity>(_cursor.getCount());
         while (_cursor.moveToNext()) {
            final QuoteActionEntity _item = __entityCursorConverter_appQuotes2QuoteActionEntity(_cursor);
            _result.add(_item);
         }
         return _result;
      } finally {
         _cursor.close();
      }
   }

   /**
    * Runs the interface's default body inside one transaction, so any writes it makes commit
    * together or are all rolled back when it throws. Unlike the single-statement methods, these
    * wrappers do not call assertNotSuspendingTransaction.
    */
   @Override
   public void insertReadRelations(final ReadEntityRelation... readEntityRelations) {
      this.__db.beginTransaction();
      try {
         QuoteDao.DefaultImpls.insertReadRelations(this, readEntityRelations);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   /**
    * The result is captured before setTransactionSuccessful and is returned only after
    * endTransaction in finally has committed.
    */
   @Override
   public QuoteEntity getOrCreate(final String quoteId, final String quote) {
      this.__db.beginTransaction();
      try {
         final QuoteEntity _result = QuoteDao.DefaultImpls.getOrCreate(this, quoteId, quote);
         this.__db.setTransactionSuccessful();
         return _result;
      } finally {
         this.__db.endTransaction();
      }
   }

   /**
    * The increment and touch wrappers all follow one pattern: the default body runs in one
    * transaction, and an exception from it ends the transaction without commit, undoing every
    * write the body made.
    */
   @Override
   public void incrementDislike(final String quoteId, final String quote) {
      this.__db.beginTransaction();
      try {
         QuoteDao.DefaultImpls.incrementDislike(this, quoteId, quote);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   @Override
   public void incrementShare(final String quoteId, final String quote) {
      this.__db.beginTransaction();
      try {
         QuoteDao.DefaultImpls.incrementShare(this, quoteId, quote);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   @Override
   public void incrementRead(final String quoteId, final String quote) {
      this.__db.beginTransaction();
      try {
         QuoteDao.DefaultImpls.incrementRead(this, quoteId, quote);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   /**
    * Same transactional wrapper as the increments, delegating to the default touchAction body.
    */
   @Override
   public void touchAction(final String quoteId, final String quote) {
      this.__db.beginTransaction();
      try {
         QuoteDao.DefaultImpls.touchAction(this, quoteId, quote);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   /**
    * Unlike the per-query mapping above, it resolves columns with getColumnIndex, which gives -1
    * for an absent column, and then uses null for a missing quoteId and 0 for a missing number.
    * For example, a query selecting only quoteId and read produces entities whose shared, dislike,
    * createdAt and update times are all 0.
    */
   private QuoteActionEntity __entityCursorConverter_appQuotes2QuoteActionEntity(
       @NonNull final Cursor cursor) {
      final QuoteActionEntity _entity;
      // Indexes are looked up again for every row, because rawQuery calls this once per cursor
      // position.
      final int _cursorIndexOfQuoteId = CursorUtil.getColumnIndex(cursor, "quoteId");
      final int _cursorIndexOfShared = CursorUtil.getColumnIndex(cursor, "shared");
      final int _cursorIndexOfDislike = CursorUtil.getColumnIndex(cursor, "dislike");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndex(cursor, "read");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndex(cursor, "createdAt");
      final int _cursorIndexOfShareUpdatedAt = CursorUtil.getColumnIndex(cursor, "shareUpdatedAt");
      final int _cursorIndexOfReadUpdatedAt = CursorUtil.getColumnIndex(cursor, "readUpdatedAt");
      final int _cursorIndexOfDislikeUpdatedAt = CursorUtil.getColumnIndex(cursor, "dislikeUpdatedAt");
      final String _tmpQuoteId;
      if (_cursorIndexOfQuoteId != -1) {
         if (cursor.isNull(_cursorIndexOfQuoteId)) {
           _tmpQuoteId = null;
         } else {
           _tmpQuoteId = cursor.getString(_cursorIndexOfQuoteId);
         }
      } else  {
         _tmpQuoteId = null;
      }
      final int _tmpShared;
      if (_cursorIndexOfShared != -1) {
         _tmpShared = cursor.getInt(_cursorIndexOfShared);
      } else  {
         _tmpShared = 0;
      }
      final int _tmpDislike;
      if (_cursorIndexOfDislike != -1) {
         _tmpDislike = cursor.getInt(_cursorIndexOfDislike);
      } else  {
         _tmpDislike = 0;
      }
      final int _tmpRead;
      if (_cursorIndexOfRead != -1) {
         _tmpRead = cursor.getInt(_cursorIndexOfRead);
      } else  {
         _tmpRead = 0;
      }
      final long _tmpCreatedAt;
      if (_cursorIndexOfCreatedAt != -1) {
         _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
      } else  {
         _tmpCreatedAt = 0;
      }
      final long _tmpShareUpdatedAt;
      if (_cursorIndexOfShareUpdatedAt != -1) {
         _tmpShareUpdatedAt = cursor.getLong(_cursorIndexOfShareUpdatedAt);
      } else  {
         _tmpShareUpdatedAt = 0;
      }
      final long _tmpReadUpdatedAt;
      if (_cursorIndexOfReadUpdatedAt != -1) {
         _tmpReadUpdatedAt = cursor.getLong(_cursorIndexOfReadUpdatedAt);
      } else  {
         _tmpReadUpdatedAt = 0;
      }
      final long _tmpDislikeUpdatedAt;
      if (_cursorIndexOfDislikeUpdatedAt != -1) {
         _tmpDislikeUpdatedAt = cursor.getLong(_cursorIndexOfDislikeUpdatedAt);
      } else  {
         _tmpDislikeUpdatedAt = 0;
      }
      _entity = new QuoteActionEntity(_tmpQuoteId,_tmpShared,_tmpDislike,_tmpRead,_tmpCreatedAt,_tmpShareUpdatedAt,_tmpReadUpdatedAt,_tmpDislikeUpdatedAt);
      return _entity;
   }

   /**
    * Room reads this list; it is empty because every column maps to a String, int, long or boolean
    * without a type converter.
    */
   @NonNull
   public static List<Class<?>> getRequiredConverters() {
      return Collections.<Class<?>>emptyList();
   }
}
