/*
 * Writes UserGlobalEntity rows to user_global through a single upsert, storing the UUID id and
 * created_at as text via DateTimeStringConverter. The constructor builds a plain insert adapter
 * and an update adapter keyed on id, then combines them into an EntityUpsertionAdapter. upsert
 * runs that combination inside one transaction and commits only if it completes without throwing.
 */
package app.database;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import converter.DateTimeStringConverter;
import java.util.Collections;
import java.util.List;
import supabase.entities.UserGlobalEntity;

/**
 * Room access to the user_global table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserGlobalDao_Impl implements StreakDao {
  // Database that owns the transaction opened by upsert.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserGlobalEntity> __insertionAdapterOfUserGlobalEntity_1;
  private final EntityDeletionOrUpdateAdapter<UserGlobalEntity> __updateAdapterOfUserGlobalEntity;
  private final EntityUpsertionAdapter<UserGlobalEntity> __upsertionAdapterOfUserGlobalEntity;

  private final DateTimeStringConverter __converters = new DateTimeStringConverter();

  public UserGlobalDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserGlobalEntity_1 = new EntityInsertionAdapter<UserGlobalEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // A plain INSERT with no conflict clause, so a row with an existing id fails with a
        // constraint error. The upsertion adapter needs that failure to switch to the update.
        return "INSERT INTO `user_global` (`id`,`created_at`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final UserGlobalEntity entity) {
        // The UUID is bound as its text form; a null formatting result is bound as NULL.
        final String _tmp1 = __converters.formatUuid(entity.getId());
        if (_tmp1 == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp1);
        }
        final String _tmp2 = __converters.formatOffsetDateTime(entity.getCreatedAt());
        if (_tmp2 == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp2);
        }
      }
    };
    this.__updateAdapterOfUserGlobalEntity = new EntityDeletionOrUpdateAdapter<UserGlobalEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `user_global` SET `id` = ?,`created_at` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final UserGlobalEntity entity) {
        final String _tmp1 = __converters.formatUuid(entity.getId());
        if (_tmp1 == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp1);
        }
        final String _tmp2 = __converters.formatOffsetDateTime(entity.getCreatedAt());
        if (_tmp2 == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp2);
        }
        // The same id is bound again for the WHERE clause, so the matched row keeps its id and
        // only created_at changes.
        final String _tmp3 = __converters.formatUuid(entity.getId());
        if (_tmp3 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp3);
        }
      }
    };
    // Tries the insert first. When it fails on a unique or primary key conflict, it runs the
    // update with the same entity instead.
    this.__upsertionAdapterOfUserGlobalEntity = new EntityUpsertionAdapter<UserGlobalEntity>(__insertionAdapterOfUserGlobalEntity_1, __updateAdapterOfUserGlobalEntity);
  }

  @Override
  public void upsert(final UserGlobalEntity entity) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __upsertionAdapterOfUserGlobalEntity.upsert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Returns no classes; __converters is created by this class itself.
    return Collections.emptyList();
  }

}
