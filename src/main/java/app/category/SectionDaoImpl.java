/*
 * Reads every Sections row in one language, ordered ascending by sortOrder, into SectionEntity
 * objects for the SectionDao interface. It follows the same pattern as the other DAO: bind the
 * value into a pooled statement, run a synchronous query, map the rows, then close the cursor and
 * release the statement.
 */
package app.category;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class SectionDaoImpl implements SectionDao {
    private final RoomDatabase database;

    public SectionDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List getSectionsByLanguage(String lang) {
        // A null language binds NULL, which matches no row and so gives an empty list.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Sections WHERE language = ? ORDER BY sortOrder ASC", 1);
        if (lang == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, lang);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            // Columns are found by name because the query uses SELECT *. If a column is missing,
            // getColumnIndexOrThrow fails before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
            int sortOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sortOrder");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // sortOrder is read with getInt, so a NULL value comes back as 0 rather than null.
                arrayList.add(new SectionEntity(cursor.getLong(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(languageIndex) ? null : cursor.getString(languageIndex), cursor.getInt(sortOrderIndex)));
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

}
