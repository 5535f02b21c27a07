/*
 * Read-only Room queries over Content, CategoryContent, Categories and Words, exposed through
 * CategoryRepository. Each method binds its arguments into a pooled RoomSQLiteQuery, runs it on
 * the shared RoomDatabase, maps cursor rows into ContentEntity, WordsEntity, QuoteCategories or a
 * String, and then closes the cursor and releases the statement. Queries whose category or content
 * list varies in length are built in a StringBuilder, with one placeholder per list element,
 * before they are acquired. Every call runs synchronously on the calling thread, and none of them
 * writes to the database.
 */
package app.category;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import android.database.Cursor;

import app.entity.WordsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

/**
 * Holds no state apart from the database, so one instance can serve every caller that shares that
 * database.
 */
public final class ContentDaoImpl implements CategoryRepository {
    private final RoomDatabase database;

    public ContentDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    /**
     * An empty list, since every column read here is copied into a long, int, Long or String
     * directly, with no type converter.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Finds content whose quote contains `text` and that belongs to at least one category in
     * `language`. Because the join goes through every category, a quote linked to two categories
     * of that language comes back twice. A % or _ inside `text` acts as a LIKE wildcard. A null
     * `language` matches nothing, because `= NULL` is never true, and the list is then empty.
     */
    @Override
    public List searchContent(String text, String language) {
        // The acquired statement comes from Room's shared pool, and the release in the finally
        // block returns it. Placeholder 1 is the language and placeholder 2 is the search text, in
        // the order they appear in the SQL.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("\n            SELECT con.internalId, con.id, con.quote\n            FROM Content con\n                JOIN CategoryContent caco on con.internalId = caco.contentId\n                JOIN Categories cat on caco.categoryId = cat.id\n            WHERE cat.language = ? AND con.quote LIKE '%' || ? || '%' \n        ", 2);
        if (language == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, language);
        }
        if (text == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, text);
        }
        // Rejects a blocking query made while a suspending transaction is open on this thread,
        // before any cursor is opened.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            // getCount only presizes the list; the rows themselves come from the moveToNext loop.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Only three columns are selected, so publishedAt is passed as null and the
                // timestamp is absent from these results.
                arrayList.add(new ContentEntity(cursor.getLong(0), cursor.isNull(1) ? null : cursor.getString(1), cursor.isNull(2) ? null : cursor.getString(2), null));
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Looks up one content row by its public id and returns null when no row matches. Columns are
     * found by name because the query uses SELECT *, so a renamed column throws here rather than
     * being read from the wrong position.
     */
    @Override
    public ContentEntity getCategoryDetails(String id) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Content WHERE id = ?", 1);
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            int internalIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "internalId");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int quoteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "quote");
            int publishedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "publishedAt");
            ContentEntity entity = null;
            // Only the first row is read; if several rows share the id, the others are ignored.
            if (cursor.moveToFirst()) {
                // A null publishedAt stays null rather than becoming 0, which is why the boxed
                // Long is used.
                entity = new ContentEntity(cursor.getLong(internalIdIndex), cursor.isNull(idIndex) ? null : cursor.getString(idIndex), cursor.isNull(quoteIndex) ? null : cursor.getString(quoteIndex), cursor.isNull(publishedAtIndex) ? null : Long.valueOf(cursor.getLong(publishedAtIndex)));
            }
            return entity;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns content that is linked to exactly `limit` distinct categories among `ids` and to
     * some category in `language`. At most `offset` rows are returned, since that value fills the
     * LIMIT placeholder. A row is repeated once for each of its categories in that language.
     */
    @Override
    public List getSortedCategories(List ids, int limit, String language, int offset) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("\n            SELECT Content.internalId, Content.id, Content.quote\n            FROM Content\n                JOIN (\n                    SELECT contentId\n                    FROM CategoryContent\n                    WHERE categoryId IN (");
        StringUtil.appendPlaceholders(builder, ids.size());
        builder.append(")\n                    GROUP BY contentId\n                    HAVING COUNT(DISTINCT categoryId) = ?\n                ) AS CC on Content.internalId = CC.contentId\n                JOIN CategoryContent CC2 ON Content.internalId = CC2.contentId\n                JOIN Categories C ON C.id = CC2.categoryId AND C.language = ?\n            LIMIT ?;\n        ");
        // Parameter positions are 1-based. For example, with three ids, positions 1 to 3 take the
        // ids, 4 takes `limit` for the HAVING count, 5 takes the language and 6 takes the row cap.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(builder.toString(), ids.size() + 3);
        int i = 1;
        // Each element is unboxed into bindLong, so the list must hold Integers and no nulls.
        for (Integer num : (List<Integer>) ids) {
            statement.bindLong(i, num);
            i++;
        }
        // This value is the HAVING COUNT(DISTINCT categoryId) target. With ids [4, 9] and a value
        // of 2, only content tagged with both 4 and 9 passes the subquery.
        statement.bindLong(ids.size() + 1, limit);
        if (language == null) {
            statement.bindNull(ids.size() + 2);
        } else {
            statement.bindString(ids.size() + 2, language);
        }
        statement.bindLong(ids.size() + 3, offset);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new ContentEntity(cursor.getLong(0), cursor.isNull(1) ? null : cursor.getString(1), cursor.isNull(2) ? null : cursor.getString(2), null));
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Looks up a word by its exact text and fills the definition-related slots of WordsEntity. The
     * positions in the constructor must match the order of the SELECT list: id, word, then two
     * null slots, then synonyms, examples, antonyms and etymology, and a final null.
     */
    @Override
    public WordsEntity findContent(String word) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT id, word, synonyms, examples, antonyms, etymology  FROM Words where word = ?", 1);
        if (word == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, word);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            WordsEntity wordsEntity = null;
            // Returns null when the word is absent; if duplicates exist, only the first row is
            // used.
            if (cursor.moveToFirst()) {
                wordsEntity = new WordsEntity(cursor.getLong(0), cursor.isNull(1) ? null : cursor.getString(1), null, null, cursor.isNull(2) ? null : cursor.getString(2), cursor.isNull(3) ? null : cursor.getString(3), cursor.isNull(4) ? null : cursor.getString(4), cursor.isNull(5) ? null : cursor.getString(5), null);
            }
            return wordsEntity;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Despite the parameter name, this also matches on the word column. It fills only the two
     * transcription slots after the word and leaves the definition slots null, the reverse of
     * findContent.
     */
    @Override
    public WordsEntity findContentBySlug(String slug) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT id, word, respelling_transcription, ipa_transcription FROM Words where word = ?", 1);
        if (slug == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, slug);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            WordsEntity wordsEntity = null;
            if (cursor.moveToFirst()) {
                wordsEntity = new WordsEntity(cursor.getLong(0), cursor.isNull(1) ? null : cursor.getString(1), cursor.isNull(2) ? null : cursor.getString(2), cursor.isNull(3) ? null : cursor.getString(3), null, null, null, null, null);
            }
            return wordsEntity;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Finds the Words row whose id equals the internalId of the content with this public id. It
     * relies on the two tables sharing that key, and the mapping is the same as in findContent.
     */
    @Override
    public WordsEntity findContentById(String contentId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("\n            SELECT w.id, w.word, w.synonyms, w.examples, w.antonyms, w.etymology\n            FROM Words w\n            JOIN Content c ON w.id = c.internalId\n            WHERE c.id = ?\n        ", 1);
        if (contentId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, contentId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            WordsEntity wordsEntity = null;
            if (cursor.moveToFirst()) {
                wordsEntity = new WordsEntity(cursor.getLong(0), cursor.isNull(1) ? null : cursor.getString(1), null, null, cursor.isNull(2) ? null : cursor.getString(2), cursor.isNull(3) ? null : cursor.getString(3), cursor.isNull(4) ? null : cursor.getString(4), cursor.isNull(5) ? null : cursor.getString(5), null);
            }
            return wordsEntity;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public Map<String, WordsEntity> getQuoteWords() {
        // Each content id with the word and examples of its Words row, joined as findContentById
        // joins them; the other slots stay null.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT c.id, w.id, w.word, w.examples FROM Words w JOIN Content c ON w.id = c.internalId", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            LinkedHashMap<String, WordsEntity> words = new LinkedHashMap<>();
            // Rows whose content id or word is null are skipped. A content id that appears twice
            // keeps the later entity but its first position in the LinkedHashMap, so iteration
            // order follows the first time each id was seen.
            while (cursor.moveToNext()) {
                if (!cursor.isNull(0) && !cursor.isNull(2)) {
                    words.put(cursor.getString(0), new WordsEntity(cursor.getLong(1), cursor.getString(2), null, null, null, cursor.isNull(3) ? null : cursor.getString(3), null, null, null));
                }
            }
            return words;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns one QuoteCategories per requested content id that has at least one category. Its
     * slugs are joined by SQLite group_concat, which uses a comma by default; for example, a quote
     * tagged with slugs a and b yields ("q1", "a,b") in either order. Ids with no categories are
     * dropped by the inner joins and do not appear.
     */
    @Override
    public List getCategoriesByIds(List quotes) {
        StringBuilder builder = StringUtil.newStringBuilder();
        // ifnull turns a missing id or slug list into an empty string, so both fields of
        // QuoteCategories come back as "" rather than null.
        builder.append("\n            SELECT ifnull(Content.id, '') as quote, ifnull(group_concat(slug),'') as categories\n            FROM Content\n                JOIN main.CategoryContent CC ON internalId = CC.contentId\n                JOIN main.Categories C ON C.id = CC.categoryId\n            WHERE Content.id in (");
        StringUtil.appendPlaceholders(builder, quotes.size());
        builder.append(")\n            GROUP BY Content.id;\n        ");
        // Every placeholder here is a content id; there are no extra parameters after the list.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(builder.toString(), quotes.size());
        int i = 1;
        for (String quote : (List<String>) quotes) {
            if (quote == null) {
                statement.bindNull(i);
            } else {
                statement.bindString(i, quote);
            }
            i++;
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new QuoteCategories(cursor.isNull(0) ? null : cursor.getString(0), cursor.isNull(1) ? null : cursor.getString(1)));
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Resolves the given slugs to category ids within `language`, then returns up to `limit`
     * linked content rows. There is no ORDER BY, so the row order is whatever SQLite produces.
     * Content linked to several of the categories appears once per link.
     */
    @Override
    public List getOrderedCategories(List ids, String language, int limit) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("\n            SELECT con.internalId, con.id, con.quote\n            FROM Content con\n                JOIN CategoryContent caco on con.internalId = caco.contentId\n            WHERE categoryId IN (SELECT id FROM Categories WHERE slug in (");
        StringUtil.appendPlaceholders(builder, ids.size());
        builder.append(") AND language = ?)\n            LIMIT ?\n        ");
        // Two extra placeholders follow the slugs: first the language, then the LIMIT.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(builder.toString(), ids.size() + 2);
        int i = 1;
        for (String slug : (List<String>) ids) {
            if (slug == null) {
                statement.bindNull(i);
            } else {
                statement.bindString(i, slug);
            }
            i++;
        }
        if (language == null) {
            statement.bindNull(ids.size() + 1);
        } else {
            statement.bindString(ids.size() + 1, language);
        }
        statement.bindLong(ids.size() + 2, limit);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new ContentEntity(cursor.getLong(0), cursor.isNull(1) ? null : cursor.getString(1), cursor.isNull(2) ? null : cursor.getString(2), null));
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Same filter as getOrderedCategories, but with no row cap, so every match is returned.
     */
    @Override
    public List getQuotesForCategories(List slugs, String language) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT con.internalId, con.id, con.quote FROM Content con JOIN CategoryContent caco on con.internalId = caco.contentId WHERE categoryId IN (SELECT id FROM Categories WHERE slug in (");
        StringUtil.appendPlaceholders(builder, slugs.size());
        builder.append(") AND language = ?)");
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(builder.toString(), slugs.size() + 1);
        int i = 1;
        for (String slug : (List<String>) slugs) {
            // bindString is called without a null check here, unlike the other methods, so each
            // slug and `language` must be non-null.
            statement.bindString(i, slug);
            i++;
        }
        statement.bindString(slugs.size() + 1, language);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Columns are read without isNull checks, and publishedAt is not selected, so it
                // is null.
                arrayList.add(new ContentEntity(cursor.getLong(0), cursor.getString(1), cursor.getString(2), null));
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns the public id of the first content whose quote matches `quote` exactly. It returns
     * null when nothing matches, when that id is null, or when `quote` is null, because `= NULL`
     * matches no row.
     */
    @Override
    public String normalizeSlug(String quote) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT id FROM Content WHERE quote = ?", 1);
        if (quote == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, quote);
        }
        this.database.assertNotSuspendingTransaction();
        String str = null;
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(0)) {
                    str = cursor.getString(0);
                }
            }
            return str;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    // Content in the given categories published fewer than `limit` days ago.
    @Override
    public List getTopCategories(List ids, int limit) {
        // Rows with no publishedAt are treated as published at Unix time 0, so they fail the age
        // test for any realistic day count.
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("\n            SELECT internalId, Content.id, quote, publishedAt\n            FROM Content\n            JOIN main.CategoryContent CC ON Content.internalId = CC.contentId\n            WHERE \n                categoryId IN (");
        StringUtil.appendPlaceholders(builder, ids.size());
        // julianday gives fractional days. With a day count of 7, content published 3.5 days ago
        // gives 3.5 < 7 and is kept, and content published exactly 7 days ago is not.
        builder.append(") AND\n                julianday(datetime()) - julianday(datetime(ifnull(publishedAt, 0), 'unixepoch')) < ?\n        ");
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(builder.toString(), ids.size() + 1);
        int i = 1;
        // Category ids are bound as strings and compared with categoryId under SQLite's type
        // affinity rules. A content row tagged with two listed categories is returned twice.
        for (String id : (List<String>) ids) {
            if (id == null) {
                statement.bindNull(i);
            } else {
                statement.bindString(i, id);
            }
            i++;
        }
        statement.bindLong(ids.size() + 1, limit);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false, null);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new ContentEntity(cursor.getLong(0), cursor.isNull(1) ? null : cursor.getString(1), cursor.isNull(2) ? null : cursor.getString(2), cursor.isNull(3) ? null : Long.valueOf(cursor.getLong(3))));
            }
            return arrayList;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
