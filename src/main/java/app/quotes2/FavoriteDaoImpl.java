/*
 * Carries out FavoriteDao on a Room database through Room's adapter classes. The constructor
 * builds three reusable statements: an INSERT OR REPLACE for favorites, an insert-then-update pair
 * for quotes, and a DELETE keyed by quote id and placeholder name. Each public write opens its own
 * transaction, so a failure rolls it back. Reads acquire a pooled RoomSQLiteQuery and release it
 * with the cursor in finally. insertFavorites and getOrCreate run the interface's default bodies
 * inside one transaction, so everything those bodies write commits or rolls back together.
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
 * Room DAO over favorites and quotes. The queries name the columns of the favorites table as
 * UserDatabase creates it.
 */
public final class FavoriteDaoImpl implements FavoriteDao {
   private final RoomDatabase __db;

   private final EntityInsertionAdapter<FavoriteEntity> __insertionAdapterOfFavoriteEntity;

   private final EntityUpsertionAdapter<QuoteEntity> __upsertionAdapterOfQuoteEntity;

   private final SharedSQLiteStatement __preparedStmtOfRemoveFavorite;

   public FavoriteDaoImpl(@NonNull final RoomDatabase __db) {
      this.__db = __db;
      // REPLACE means a favorite that clashes with a stored one on a unique or primary key takes
      // its place whole, createdAt included.
      this.__insertionAdapterOfFavoriteEntity = new EntityInsertionAdapter<FavoriteEntity>(__db) {
         @NonNull
         @Override
         protected String createQuery() {
            return "INSERT OR REPLACE INTO `favorites` (`quoteId`,`placeholderName`,`createdAt`) VALUES (?,?,?)";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final FavoriteEntity entity) {
            statement.bindString(1, entity.getQuoteId());
            statement.bindString(2, entity.getPlaceholderName());
            statement.bindLong(3, entity.getCreatedAt());
         }
      };
      // Upsert: the plain INSERT is tried first, and when it hits a unique-key conflict Room runs
      // the UPDATE below on the same entity instead.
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
            // The fourth ? is the WHERE id, so the row is found by the entity's own id and
            // rewritten with that same id.
            statement.bindString(4, entity.getId());
         }
      });
      // Compiled once and handed out by acquire; release returns it for the next call, which is
      // why removeFavorite releases it in finally.
      this.__preparedStmtOfRemoveFavorite = new SharedSQLiteStatement(__db) {
         @NonNull
         @Override
         public String createQuery() {
            return "DELETE FROM favorites WHERE quoteId = ? AND placeholderName = ?";
         }
      };
   }

   @Override
   public long insertEntity(final FavoriteEntity entity) {
      // Fails when called from inside a suspending Room transaction on this thread, so callers
      // must use a blocking context.
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
         // Returns the rowid of the inserted or replacing row.
         final long _result = __insertionAdapterOfFavoriteEntity.insertAndReturnId(entity);
         __db.setTransactionSuccessful();
         return _result;
      } finally {
         __db.endTransaction();
      }
   }

   @Override
   public List<FavoriteQuoteRelation> getAll() {
      // Columns are read by position (quoteId, quote, createdAt, placeholderName), newest favorite
      // first; the inner join drops favorites whose quote row is missing.
      final String _sql = "SELECT fav.quoteId, quotes.quote, fav.createdAt, fav.placeholderName FROM quotes INNER JOIN favorites AS fav ON fav.quoteId = quotes.id ORDER BY fav.createdAt DESC";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         // Sized to the row count so the list does not have to grow.
         final List<FavoriteQuoteRelation> _result = new ArrayList<FavoriteQuoteRelation>(_cursor.getCount());
         while (_cursor.moveToNext()) {
            _result.add(new FavoriteQuoteRelation(_cursor.getString(0), _cursor.getString(1), _cursor.getLong(2), _cursor.getString(3)));
         }
         return _result;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   @Override
   public void removeFavorite(final String quoteId, final String placeholderName) {
      __db.assertNotSuspendingTransaction();
      // quoteId and placeholderName together pick the row, so the same quote stored under another
      // placeholder name stays.
      final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveFavorite.acquire();
      _stmt.bindString(1, quoteId);
      _stmt.bindString(2, placeholderName);
      __db.beginTransaction();
      try {
         _stmt.executeUpdateDelete();
         __db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
         __preparedStmtOfRemoveFavorite.release(_stmt);
      }
   }

   @Override
   public FavoriteQuoteRelation getFavorite(final String quoteId, final String placeholderName) {
      final String _sql = "SELECT fav.quoteId, quotes.quote, fav.createdAt, fav.placeholderName FROM quotes INNER JOIN favorites AS fav ON fav.quoteId = quotes.id WHERE fav.quoteId = ? AND fav.placeholderName = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
      _statement.bindString(1, quoteId);
      _statement.bindString(2, placeholderName);
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         // Only the first matching row is read; null when the pair is not a favorite.
         if (_cursor.moveToFirst()) {
            return new FavoriteQuoteRelation(_cursor.getString(0), _cursor.getString(1), _cursor.getLong(2), _cursor.getString(3));
         }
         return null;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   @Override
   public long count() {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM favorites", 0);
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         // COUNT(*) yields one row; the 0 fallback covers a cursor with none.
         return _cursor.moveToFirst() ? _cursor.getLong(0) : 0L;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   @Override
   public void insertFavorites(final FavoriteQuoteRelation... favorite) {
      __db.beginTransaction();
      try {
         FavoriteDao.DefaultImpls.insertFavorites(this, favorite);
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
         // Returns the new rowid after an insert; when the row already existed and was updated
         // instead, Room returns -1.
         final long _result = __upsertionAdapterOfQuoteEntity.upsertAndReturnId(quote);
         __db.setTransactionSuccessful();
         return _result;
      } finally {
         __db.endTransaction();
      }
   }

   @Override
   public QuoteEntity getById(final String id) {
      // SELECT * works whatever the column order, since __queryQuote looks columns up by name.
      return __queryQuote("SELECT * FROM quotes WHERE id = ?", id);
   }

   @Override
   public QuoteEntity getByQuote(final String quote) {
      // Exact-text match; the first row wins when several share the text.
      return __queryQuote("SELECT * FROM quotes WHERE quote = ?", quote);
   }

   @Override
   public QuoteEntity getOrCreate(final String id, final String quote) {
      __db.beginTransaction();
      try {
         final QuoteEntity _result = FavoriteDao.DefaultImpls.getOrCreate(this, id, quote);
         __db.setTransactionSuccessful();
         return _result;
      } finally {
         __db.endTransaction();
      }
   }

   /**
    * Shared by both quote lookups. It binds the single argument, finds id, quote and lost by name
    * (throwing if one is absent), and maps the first row, or returns null when there is none. A
    * nonzero lost reads as true.
    */
   private QuoteEntity __queryQuote(final String _sql, final String arg) {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      _statement.bindString(1, arg);
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
         final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         final int _cursorIndexOfQuote = CursorUtil.getColumnIndexOrThrow(_cursor, "quote");
         final int _cursorIndexOfLost = CursorUtil.getColumnIndexOrThrow(_cursor, "lost");
         if (_cursor.moveToFirst()) {
            return new QuoteEntity(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfQuote),
                _cursor.getInt(_cursorIndexOfLost) != 0);
         }
         return null;
      } finally {
         _cursor.close();
         _statement.release();
      }
   }

   /**
    * The entities here bind only strings and integers, so no type converters are listed.
    */
   @NonNull
   public static List<Class<?>> getRequiredConverters() {
      return Collections.<Class<?>>emptyList();
   }
}
