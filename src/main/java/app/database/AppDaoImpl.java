/*
 * Builds the Room statements for the `app` table against one RoomDatabase, all in the constructor:
 * an insert-or-replace, an update and a delete keyed by id, and a shared delete-by-id statement.
 * Only insert is reachable through AppDao. It runs the insertion adapter inside a transaction
 * through CoroutinesRoom.execute and hands the new row id back through the continuation. Insert
 * and update both turn created_at into a string with one shared DateTimeStringConverter.
 */
package app.database;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.coroutines.Continuation;

import converter.DateTimeStringConverter;

import supabase.entities.AppEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class AppDaoImpl implements AppDao {
    private RoomDatabase database;

    private EntityInsertionAdapter<AppEntity> insertAdapter;

    private EntityDeletionOrUpdateAdapter<AppEntity> deleteAdapter;

    private EntityDeletionOrUpdateAdapter<AppEntity> updateAdapter;

    private SharedSQLiteStatement deleteByIdStatement;

    /**
     * One converter instance serves both the insert and update binders; when it returns a null
     * string, created_at is bound as SQL NULL.
     */
    private DateTimeStringConverter timestampConverter = new DateTimeStringConverter();

    public AppDaoImpl(RoomDatabase database) {
        super();
        this.database = database;

        insertAdapter = new EntityInsertionAdapter<AppEntity>(database) {

            @Override
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so 0 means no id is given. OR REPLACE
                // overwrites a row whose id already exists instead of failing.
                return "INSERT OR REPLACE INTO `app` (`id`,`name`,`created_at`) VALUES (nullif(?, 0),?,?)";
            }


            // Bind indexes 1 to 3 follow the column list id, name, created_at, and a null name is
            // stored as NULL.
            protected void bind(SupportSQLiteStatement statement, AppEntity entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                String java_time_OffsetDateTimeTmp = timestampConverter.formatOffsetDateTime(entity.getCreatedAt());
                if (java_time_OffsetDateTimeTmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, java_time_OffsetDateTimeTmp);
                }
            }
        };

        deleteAdapter = new EntityDeletionOrUpdateAdapter<AppEntity>(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `app` WHERE `id` = ?";
            }


            protected void bind(SupportSQLiteStatement statement, AppEntity entity) {
                statement.bindLong(1, entity.getId());
            }
        };

        updateAdapter = new EntityDeletionOrUpdateAdapter<AppEntity>(database) {
            @Override
            protected String createQuery() {
                // OR ABORT stops the statement with an error on a constraint conflict, unlike the
                // insert's OR REPLACE.
                return "UPDATE OR ABORT `app` SET `id` = ?,`name` = ?,`created_at` = ? WHERE `id` = ?";
            }


            protected void bind(SupportSQLiteStatement statement, AppEntity entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                String java_time_OffsetDateTimeTmp = timestampConverter.formatOffsetDateTime(entity.getCreatedAt());
                if (java_time_OffsetDateTimeTmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, java_time_OffsetDateTimeTmp);
                }
                // This is the same id as index 1, so for id 7 the statement runs SET `id` = 7 ...
                // WHERE `id` = 7 and the key never changes.
                statement.bindLong(4, entity.getId());
            }
        };

        // SharedSQLiteStatement reuses one compiled statement while it is not already in use.
        deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM app WHERE id = ?";
            }
        };
    }

    /**
     * Returns the shared immutable empty list on every call, so callers cannot add to it.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * The true flag runs the Callable in Room's transaction context. The Object returned follows
     * the Kotlin suspend convention: it is either the Long row id from insertAndReturnId or a
     * suspension marker, with the id later passed to the continuation.
     */
    @Override
    public Object insert(AppEntity app, Continuation continuation) {
        // setTransactionSuccessful runs only if insertAndReturnId returns without throwing.
        // endTransaction always runs in the finally, on success or failure.
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        database.beginTransaction();
                        try {
                            Long result = insertAdapter.insertAndReturnId(app);
                            database.setTransactionSuccessful();
                            return result;
                        } finally {
                            database.endTransaction();
                        }
                    }
                },continuation);
    }
}
