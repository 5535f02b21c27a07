package app.asset;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room DAO over theme_covers: each MediaAsset is one row, keyed by its id.
 */
public final class AssetRepositoryImpl implements AssetRepository {
   private final RoomDatabase __db;

   private final EntityInsertionAdapter<MediaAsset> __insertionAdapterOfMediaAsset;

   public AssetRepositoryImpl(@NonNull final RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfMediaAsset = new EntityInsertionAdapter<MediaAsset>(__db) {
         @NonNull
         @Override
         protected String createQuery() {
            // REPLACE lets a cover saved again overwrite the stored row of the same id.
            return "INSERT OR REPLACE INTO `theme_covers` (`id`,`name`,`type`,`value`,`averageColor`) VALUES (?,?,?,?,?)";
         }

         @Override
         protected void bind(@NonNull final SupportSQLiteStatement statement,
             @NonNull final MediaAsset entity) {
            statement.bindString(1, entity.getId());
            statement.bindString(2, entity.getName());
            statement.bindString(3, entity.getType());
            statement.bindString(4, entity.getValue());
            statement.bindString(5, entity.getAverageColor());
         }
      };
   }

   @Override
   public Object save(final MediaAsset asset, final Continuation<? super Boolean> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Boolean>() {
         @Override
         @NonNull
         public Boolean call() throws Exception {
            __db.beginTransaction();
            try {
               final long _result = __insertionAdapterOfMediaAsset.insertAndReturnId(asset);
               __db.setTransactionSuccessful();
               return _result != -1;
            } finally {
               __db.endTransaction();
            }
         }
      }, $completion);
   }

   @Override
   public Object fetchAsset(final String assetId, final Continuation<? super MediaAsset> $completion) {
      final String _sql = "SELECT * FROM theme_covers WHERE id = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      _statement.bindString(1, assetId);
      final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MediaAsset>() {
         @Override
         public MediaAsset call() throws Exception {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
               final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
               final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
               final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
               final int _cursorIndexOfAverageColor = CursorUtil.getColumnIndexOrThrow(_cursor, "averageColor");
               final MediaAsset _result;
               if (_cursor.moveToFirst()) {
                  _result = new MediaAsset(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName),
                      _cursor.getString(_cursorIndexOfType), _cursor.getString(_cursorIndexOfValue),
                      _cursor.getString(_cursorIndexOfAverageColor));
               } else {
                  _result = null;
               }
               return _result;
            } finally {
               _cursor.close();
               _statement.release();
            }
         }
      }, $completion);
   }

   @NonNull
   public static List<Class<?>> getRequiredConverters() {
      return Collections.<Class<?>>emptyList();
   }
}
