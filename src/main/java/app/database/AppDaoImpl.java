package app.database;

import L3.i_2;
import L3.j_2;
import L3.s_2;
import L3.y_2;

import af.f_2;

import androidx.sqlite.db.SupportSQLiteStatement;

import converter.DateTimeStringConverter;

import supabase.entities.AppEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class AppDaoImpl implements AppDao {
    private s_2 database;

    private j_2 insertAdapter;

    private i_2 deleteAdapter;

    private i_2 updateAdapter;

    private y_2 deleteByIdStatement;

    /**
     * Every adapter built in the constructor shares this one converter instance.
     */
    private DateTimeStringConverter timestampConverter = new DateTimeStringConverter();

    public AppDaoImpl(s_2 database) {
        super();
        this.database = database;

        insertAdapter = new j_2<AppEntity>(database) {

            @Override
            public String e() {
                // nullif turns a bound id of 0 into NULL, so 0 is never stored as an id. OR
                // REPLACE deletes a conflicting row, then inserts.
                return "INSERT OR REPLACE INTO `app` (`id`,`name`,`created_at`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void i(SupportSQLiteStatement statement, AppEntity entity) {
                bind(statement, entity);
            }

            public void bind(SupportSQLiteStatement statement, AppEntity entity) {
                // Indices are 1-based and must follow the column order in the SQL above.
                statement.bindLong(1, entity.getId());
                // A null name binds SQL NULL, because bindString is never given null here.
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                String java_time_OffsetDateTimeTmp = timestampConverter.formatOffsetDateTime(entity.getCreatedAt());
                // A null result from the converter binds SQL NULL instead of a string.
                if (java_time_OffsetDateTimeTmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, java_time_OffsetDateTimeTmp);
                }
            }
        };

        deleteAdapter = new i_2<AppEntity>(database) {
            @Override
            public String e() {
                return "DELETE FROM `app` WHERE `id` = ?";
            }

            @Override
            public void i(SupportSQLiteStatement statement, AppEntity entity) {
                bind(statement, entity);
            }

            public void bind(SupportSQLiteStatement statement, AppEntity entity) {
                statement.bindLong(1, entity.getId());
            }
        };

        updateAdapter = new i_2<AppEntity>(database) {
            @Override
            public String e() {
                return "UPDATE OR ABORT `app` SET `id` = ?,`name` = ?,`created_at` = ? WHERE `id` = ?";
            }

            @Override
            public void i(SupportSQLiteStatement statement, AppEntity entity) {
                bind(statement, entity);
            }

            public void bind(SupportSQLiteStatement statement, AppEntity entity) {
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
                statement.bindLong(4, entity.getId());
            }
        };

        deleteByIdStatement = new y_2(database) {
            @Override
            public String e() {
                return "DELETE FROM app WHERE id = ?";
            }
        };
    }

    public static List getConverterTypes() {
        return Collections.emptyList();
    }

    @Override
    public Object insert(AppEntity app, f_2 continuation) {
        // database.E runs only if insertAdapter.l returns without throwing. database.i always runs
        // in the finally, on success or failure.
        return androidx.room.a_2.c(database, true, new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        database.e();
                        try {
                            Long result = insertAdapter.l(app);
                            database.E();
                            return result;
                        } finally {
                            database.i();
                        }
                    }
                },continuation);
    }
}
