/*
 * Implements SyncStateDao's single operation over a RoomDatabase: clearAll deletes every row of
 * pending_sync using one DELETE statement prepared in the constructor and shared between calls.
 */
package app.database;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.Collections;
import java.util.List;

/**
 * Room access to the pending_sync table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncStateDaoImpl implements SyncStateDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public SyncStateDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM pending_sync";
      }
    };
  }

  @Override
  public void clearAll() {
    // Blocking and refused inside a suspending Room transaction. The delete runs in its own
    // transaction and commits only if it returns normally; an empty table simply deletes nothing,
    // and the outer finally hands the shared statement back for reuse.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
