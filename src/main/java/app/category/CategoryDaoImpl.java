/*
 * Runs the CategoryDao queries by hand against a RoomDatabase. Each method acquires a pooled
 * RoomSQLiteQuery, binds its arguments by 1-based position and reads the cursor into rows on the
 * calling thread. Queries that return whole Categories rows go through queryCategories, which
 * finds columns by name; the slug and language lists read column 0 directly. Every cursor is
 * closed and every statement released in a finally block, so the statement goes back even when a
 * column lookup throws.
 */
package app.category;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import app.entity.CategoryContentCrossRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CategoryDaoImpl implements CategoryDao {
    private final RoomDatabase database;

    public CategoryDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    /**
     * Returns no type converters, since every column is read with plain cursor getters.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<CategoryEntity> getCategoriesForSection(long sectionId) {
        // Rows follow the section's own sortOrder from SectionCategories, and categories not
        // linked to the section are left out.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT Categories.* FROM Categories JOIN SectionCategories sc ON sc.categoryId = Categories.id WHERE sc.sectionId = ? ORDER BY sc.sortOrder ASC", 1);
        statement.bindLong(1, sectionId);
        return queryCategories(statement);
    }

    @Override
    public List<CategoryEntity> getCategoriesForContent(String contentId) {
        // contentId here is Content.id; the join maps it to Content.internalId, which is the id
        // CategoryContent stores.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT Categories.* FROM Categories JOIN CategoryContent cc ON cc.categoryId = Categories.id JOIN Content ON Content.internalId = cc.contentId WHERE Content.id = ?", 1);
        statement.bindString(1, contentId);
        return queryCategories(statement);
    }

    @Override
    public List<CategoryEntity> getCategoriesByLanguage(String language) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Categories WHERE language = ?", 1);
        statement.bindString(1, language);
        return queryCategories(statement);
    }

    @Override
    public List<CategoryEntity> getCategoriesBySlugs(List<String> slugs, String language) {
        // Builds one placeholder per slug and puts the language placeholder last; with slugs
        // ["a","b"] the SQL ends "slug IN (?,?) AND language = ?" and takes 3 arguments.
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM Categories WHERE slug IN (");
        StringUtil.appendPlaceholders(builder, slugs.size());
        builder.append(") AND language = ?");
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(builder.toString(), slugs.size() + 1);
        int i = 1;
        for (String slug : slugs) {
            statement.bindString(i, slug);
            i++;
        }
        // The language goes at index slugs.size() + 1, right after the last slug, matching where
        // its placeholder sits.
        statement.bindString(slugs.size() + 1, language);
        return queryCategories(statement);
    }

    @Override
    public List<CategoryContentCrossRef> getCategoryContents(long contentId) {
        // Unlike getCategoriesForContent, contentId here is the numeric CategoryContent.contentId
        // (Content.internalId), bound as a long.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM CategoryContent WHERE contentId = ?", 1);
        statement.bindLong(1, contentId);
        // Every query here makes this check before it runs synchronously on the calling thread.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            int categoryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "categoryId");
            int contentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contentId");
            int sortOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sortOrder");
            int cluster0Index = CursorUtil.getColumnIndexOrThrow(cursor, "sortCluster0");
            int cluster1Index = CursorUtil.getColumnIndexOrThrow(cursor, "sortCluster1");
            int cluster3Index = CursorUtil.getColumnIndexOrThrow(cursor, "sortCluster3");
            int clusterDefIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sortClusterDef");
            // The sizing capacity comes from getCount, so the list holds every row without
            // growing.
            List<CategoryContentCrossRef> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The sort cluster columns may be NULL and are checked with isNull first, so they
                // come out as null rather than a number. sortOrder is read directly.
                result.add(new CategoryContentCrossRef(cursor.getLong(categoryIdIndex), cursor.getLong(contentIdIndex), cursor.getInt(sortOrderIndex),
                        cursor.isNull(cluster0Index) ? null : cursor.getInt(cluster0Index),
                        cursor.isNull(cluster1Index) ? null : cursor.getInt(cluster1Index),
                        cursor.isNull(cluster3Index) ? null : cursor.getInt(cluster3Index),
                        cursor.isNull(clusterDefIndex) ? null : cursor.getInt(clusterDefIndex)));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public List<CategoryEntity> search(String language, String criteria) {
        // The criteria matches anywhere in the name. A '%' or '_' inside it acts as a LIKE
        // wildcard, and SQLite's LIKE ignores ASCII case by default.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Categories WHERE language = ? AND name LIKE '%' || ? || '%'", 2);
        statement.bindString(1, language);
        statement.bindString(2, criteria);
        return queryCategories(statement);
    }

    @Override
    public List<String> getCategorySlugsForContent(String contentId) {
        // Only the slug is selected, so it is read from column 0.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT Categories.slug FROM Categories JOIN CategoryContent cc ON cc.categoryId = Categories.id JOIN Content ON Content.internalId = cc.contentId WHERE Content.id = ?", 1);
        statement.bindString(1, contentId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            List<String> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public CategoryEntity findBySlugAndLanguage(String slug, String language) {
        // LIMIT 1 keeps at most one row even if the slug repeats within a language.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Categories WHERE slug = ? AND language = ? LIMIT 1", 2);
        statement.bindString(1, slug);
        statement.bindString(2, language);
        List<CategoryEntity> result = queryCategories(statement);
        // null when no category has that slug in that language.
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public List<String> getLanguages() {
        // DISTINCT lists each language once. With no ORDER BY, the order is whatever SQLite
        // returns.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT DISTINCT language FROM Categories", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            List<String> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Takes ownership of a statement that selects whole Categories rows and maps each row to a
     * CategoryEntity. Column indexes are looked up by name once, before the loop, so the select's
     * column order does not matter, but a missing column throws.
     */
    private List<CategoryEntity> queryCategories(RoomSQLiteQuery statement) {
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int slugIndex = CursorUtil.getColumnIndexOrThrow(cursor, "slug");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int pictureIndex = CursorUtil.getColumnIndexOrThrow(cursor, "picture");
            int pictureTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pictureType");
            int isFreeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isFree");
            int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
            int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            int updatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            List<CategoryEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // isFree is read as a string. updatedAt is checked with isNull and stays null when
                // it is NULL.
                result.add(new CategoryEntity(cursor.getLong(idIndex), cursor.getString(slugIndex), cursor.getString(nameIndex),
                        cursor.getString(pictureIndex), cursor.getString(pictureTypeIndex), cursor.getString(isFreeIndex),
                        cursor.getString(languageIndex), cursor.getLong(createdAtIndex),
                        cursor.isNull(updatedAtIndex) ? null : cursor.getLong(updatedAtIndex)));
            }
            return result;
        } finally {
            cursor.close();
            // After release the statement is back in Room's pool, so neither the caller nor this
            // method may use it again.
            statement.release();
        }
    }
}
