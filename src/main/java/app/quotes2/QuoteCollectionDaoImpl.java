/*
 * Reads and writes quote collections through Room: collections rows, the collection_quotes rows
 * that link a collection to a quote, and quotes rows. The constructor builds each insert, upsert
 * and delete statement once against the given database. Each public method then binds its
 * arguments and runs them, and the read methods turn cursor rows into entities. All writes, the
 * collection listing and the two interface-default methods run inside a database transaction, so
 * the steps of one call commit or roll back together. Lookups by id or by text share __queryQuote,
 * and both delete methods share __runWithId.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO over collections, collection_quotes and quotes. The queries name the columns of these
 * tables as UserDatabase creates them.
 */
public final class QuoteCollectionDaoImpl implements CollectionDao {
   /**
    * Every statement and query below runs on this database; reads other than getAll use it without
    * opening a transaction.
    */
   private final RoomDatabase __db;

   private final EntityInsertionAdapter<CollectionEntity> __insertionAdapterOfCollectionEntity;

   private final EntityInsertionAdapter<CollectionQuoteCrossRef> __insertionAdapterOfCollectionQuoteCrossRef;

   private final EntityUpsertionAdapter<QuoteEntity> __upsertionAdapterOfQuoteEntity;

   private final SharedSQLiteStatement __preparedStmtOfDeleteCollection;

   private final SharedSQLiteStatement __preparedStmtOfClearCollection;

   public QuoteCollectionDaoImpl(@NonNull final RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfCollectionEntity = new EntityInsertionAdapter<CollectionEntity>(__db) {
         @NonNull
         @Override
         protected String createQuery() {
            // When a row breaks a uniqueness rule of the table, OR IGNORE skips it without error,
            // so an existing collection keeps its name and createdAt.
            return "INSERT OR IGNORE INTO `collections` (`id`,`name`,`createdAt`) VALUES (?,?,?)";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final CollectionEntity entity) {
            statement.bindString(1, entity.getId());
            statement.bindString(2, entity.getName());
            statement.bindLong(3, entity.getCreatedAt());
         }
      };
      this.__insertionAdapterOfCollectionQuoteCrossRef = new EntityInsertionAdapter<CollectionQuoteCrossRef>(__db) {
         @NonNull
         @Override
         protected String createQuery() {
            // Plain INSERT: a row that breaks a table constraint makes insert throw, and
            // insertCollectionQuotes then ends its transaction unmarked, so the whole batch is
            // rolled back.
            return "INSERT INTO `collection_quotes` (`collectionId`,`quoteId`,`namePlaceholder`,`createdAt`) VALUES (?,?,?,?)";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final CollectionQuoteCrossRef entity) {
            statement.bindString(1, entity.getCollectionId());
            statement.bindString(2, entity.getQuoteId());
            statement.bindString(3, entity.getNamePlaceholder());
            statement.bindLong(4, entity.getCreatedAt());
         }
      };
      // The upsertion adapter tries this INSERT first and, when it fails on a unique constraint,
      // runs the UPDATE below for the same entity instead.
      this.__upsertionAdapterOfQuoteEntity = new EntityUpsertionAdapter<QuoteEntity>(new EntityInsertionAdapter<QuoteEntity>(__db) {
         @NonNull
         @Override
         protected String createQuery() {
            return "INSERT INTO `quotes` (`id`,`quote`,`lost`) VALUES (?,?,?)";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final QuoteEntity entity) {
            statement.bindString(1, entity.getId());
            statement.bindString(2, entity.getQuote());
            // lost is stored as 1 or 0; __queryQuote reads any non-zero value back as true.
            statement.bindLong(3, entity.getLost() ? 1 : 0);
         }
      }, new EntityDeletionOrUpdateAdapter<QuoteEntity>(__db) {
         @NonNull
         @Override
         protected String createQuery() {
            return "UPDATE `quotes` SET `id` = ?,`quote` = ?,`lost` = ? WHERE `id` = ?";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final QuoteEntity entity) {
            statement.bindString(1, entity.getId());
            statement.bindString(2, entity.getQuote());
            statement.bindLong(3, entity.getLost() ? 1 : 0);
            // The fourth placeholder is the WHERE key, so the row updated is the one with the
            // entity's id; binding it again at 1 writes the same id back.
            statement.bindString(4, entity.getId());
         }
      });
      this.__preparedStmtOfDeleteCollection = new SharedSQLiteStatement(__db) {
         @NonNull
         @Override
         public String createQuery() {
            // Touches only collections; the links in collection_quotes are removed by
            // clearCollection.
            return "DELETE FROM collections WHERE id = ?";
         }
      };
      this.__preparedStmtOfClearCollection = new SharedSQLiteStatement(__db) {
         @NonNull
         @Override
         public String createQuery() {
            // Removes the links of one collection; the collections row and the quotes rows stay.
            return "DELETE FROM collection_quotes WHERE collectionId = ?";
         }
      };
   }

   @Override
   public void insertCollection(final CollectionEntity collection) {
      // Room throws here if a coroutine-based transaction is open, because this method blocks the
      // calling thread.
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
         __insertionAdapterOfCollectionEntity.insert(collection);
         __db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
      }
   }

   @Override
   public void deleteCollection(final String id) {
      __runWithId(__preparedStmtOfDeleteCollection, id);
   }

   @Override
   public void insertCollectionQuotes(final CollectionQuoteCrossRef... crossRefs) {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
         // All refs go through one transaction: if any insert throws, none of them are kept.
         __insertionAdapterOfCollectionQuoteCrossRef.insert(crossRefs);
         __db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
      }
   }

   @Override
   public List<CollectionQuote> getQuotes(final String collectionId) {
      // ORDER BY createdAt sorts by the link's time, cq.createdAt, so quotes come back in the
      // order they were added; links created at 100 and 250 put the quote linked at 100 first.
      final String _sql = "SELECT cq.collectionId AS collectionId, q.id AS quoteId, q.quote AS quote, cq.createdAt AS createdAt, cq.namePlaceholder AS namePlaceholder FROM quotes q INNER JOIN collection_quotes cq ON q.id == cq.quoteId WHERE cq.collectionId = ? ORDER BY createdAt ASC";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      _statement.bindString(1, collectionId);
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         // getCount presizes the list; a collection with no links gives an empty list, not null.
         final List<CollectionQuote> _result = new ArrayList<CollectionQuote>(_cursor.getCount());
         while (_cursor.moveToNext()) {
            // Columns are read by position in select order: 0 collectionId, 1 quoteId, 2 quote, 3
            // createdAt, 4 namePlaceholder. Only namePlaceholder is checked for SQL NULL and
            // passed on as null, so reordering the select list means reordering these arguments.
            _result.add(new CollectionQuote(_cursor.getString(0), _cursor.getString(1), _cursor.getString(2), _cursor.getLong(3),
                _cursor.isNull(4) ? null : _cursor.getString(4)));
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   @Override
   public List<CollectionEntity> getAll() {
      // Newest first: collections with createdAt 100 and 300 come back as 300, then 100.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM collections ORDER BY createdAt DESC", 0);
      __db.assertNotSuspendingTransaction();
      // Reading inside a transaction means all rows come from one state of the table.
      __db.beginTransaction();
      try {
         final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
         try {
            final List<CollectionEntity> _result = new ArrayList<CollectionEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
               _result.add(__entityCursorConverter_appQuotes2CollectionEntity(_cursor));
            }
            // Marked successful only after every row converts; a throw in the converter ends the
            // transaction without it.
            __db.setTransactionSuccessful();
            return _result;
         } finally {
            _cursor.close();
            _statement.release();
         }
      } finally {
         __db.endTransaction();
      }
   }

   @Override
   public CollectionEntity getCollectionById(final String id) {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM collections WHERE id = ?", 1);
      _statement.bindString(1, id);
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         // Only the first row is read; an unknown id gives null.
         return _cursor.moveToFirst() ? __entityCursorConverter_appQuotes2CollectionEntity(_cursor) : null;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   @Override
   public void clearCollection(final String id) {
      __runWithId(__preparedStmtOfClearCollection, id);
   }

   @Override
   public int countByQuote(final String quoteId, final String placeholderName) {
      final String _sql = "SELECT COUNT(*) FROM collection_quotes WHERE quoteId = ? AND namePlaceholder = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      _statement.bindString(1, quoteId);
      _statement.bindString(2, placeholderName);
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         // COUNT(*) yields one row even when nothing matches, so no links usually gives 0 from the
         // query itself; a quote linked twice under the same placeholder name gives 2.
         return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   @Override
   public void insertCollectionsWithQuotes(final CollectionWithQuotes... collectionWithQuotes) {
      __db.beginTransaction();
      try {
         // Runs the interface's default body with this DAO as receiver, so each DAO call it makes
         // joins this outer transaction; a throw anywhere rolls back every collection and link it
         // inserted.
         CollectionDao.DefaultImpls.insertCollectionsWithQuotes(this, collectionWithQuotes);
         __db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
      }
   }

   @Override
   public long upsert(final QuoteEntity quote) {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
         // Room's upsertion adapter returns the new row id when the INSERT succeeds and -1 when it
         // falls back to the UPDATE.
         final long _result = __upsertionAdapterOfQuoteEntity.upsertAndReturnId(quote);
         __db.setTransactionSuccessful();
         return _result;
      } finally {
         __db.endTransaction();
      }
   }

   @Override
   public QuoteEntity getById(final String id) {
      return __queryQuote("SELECT * FROM quotes WHERE id = ?", id);
   }

   @Override
   public QuoteEntity getByQuote(final String quote) {
      // Matches the whole quote text exactly; when several rows share it, the first row the query
      // returns is used.
      return __queryQuote("SELECT * FROM quotes WHERE quote = ?", quote);
   }

   @Override
   public QuoteEntity getOrCreate(final String id, final String quote) {
      __db.beginTransaction();
      try {
         // As in insertCollectionsWithQuotes, the lookup and any insert made by the default body
         // commit together or not at all.
         final QuoteEntity _result = CollectionDao.DefaultImpls.getOrCreate(this, id, quote);
         __db.setTransactionSuccessful();
         return _result;
      } finally {
         __db.endTransaction();
      }
   }

   private QuoteEntity __queryQuote(final String _sql, final String arg) {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      _statement.bindString(1, arg);
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         // Columns are found by name because both callers use SELECT *; getColumnIndexOrThrow
         // throws if the result lacks one of them.
         final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         final int _cursorIndexOfQuote = CursorUtil.getColumnIndexOrThrow(_cursor, "quote");
         final int _cursorIndexOfLost = CursorUtil.getColumnIndexOrThrow(_cursor, "lost");
         if (_cursor.moveToFirst()) {
            return new QuoteEntity(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfQuote),
                _cursor.getInt(_cursorIndexOfLost) != 0);
         }
         // A query with no matching row gives null rather than an exception.
         return null;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   private void __runWithId(final SharedSQLiteStatement statement, final String id) {
      __db.assertNotSuspendingTransaction();
      // acquire hands back the statement Room prepared once for this SharedSQLiteStatement; the
      // release in finally returns it for the next caller even when executeUpdateDelete throws.
      final SupportSQLiteStatement _stmt = statement.acquire();
      // Both statements passed here have exactly one placeholder, the id.
      _stmt.bindString(1, id);
      __db.beginTransaction();
      try {
         _stmt.executeUpdateDelete();
         __db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
         statement.release(_stmt);
      }
   }

   private CollectionEntity __entityCursorConverter_appQuotes2CollectionEntity(@NonNull final Cursor cursor) {
      // Indexes are looked up on each call, so getAll repeats these three lookups for every row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
      return new CollectionEntity(cursor.getString(_cursorIndexOfId), cursor.getString(_cursorIndexOfName), cursor.getLong(_cursorIndexOfCreatedAt));
   }

   @NonNull
   public static List<Class<?>> getRequiredConverters() {
      // No type converters are needed: every column above maps directly to a String, long or
      // boolean.
      return Collections.<Class<?>>emptyList();
   }
}
