/*
 * Fills an in-memory ContentDatabase with one category, one content row and the link between them
 * through raw SQL. It then reads them back through both DAOs and clears all tables. Each test
 * instance builds a fresh database in its field initializer, and the @After method closes it.
 */
package com.velmerel.room

import androidx.room.Room
import app.category.ContentEntity
import app.category.QuoteCategories
import com.velmerel.room.content.ContentDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContentDatabaseTest {

    /**
     * allowMainThreadQueries lets the DAO calls run on the test thread, which Room refuses by
     * default.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ContentDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun contentIsFoundThroughItsCategoryAndClearedWithTheTables() {
        // Rows go in through the raw SQLite helper rather than through entities, so the values
        // follow each table's column order.
        val sql = db.openHelper.writableDatabase
        sql.execSQL("INSERT INTO Categories VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", arrayOf(1, "faith", "Faith", "p.jpg", "IMAGE", "true", "en", 0, null))
        sql.execSQL("INSERT INTO Content VALUES (?, ?, ?, ?)", arrayOf(7, "c7", "Be strong", null))
        // Links category 1 to content 7; every lookup by category below depends on this row.
        sql.execSQL("INSERT INTO CategoryContent (categoryId, contentId, sortOrder) VALUES (?, ?, ?)", arrayOf(1, 7, 0))
        val dao = db.getCategoryDao()

        // The word "strong" finds "Be strong" for language en.
        assertEquals(listOf(ContentEntity(7, "c7", "Be strong", null)), dao.searchContent("strong", "en"))
        // The text "Be strong" maps to its slug, c7.
        assertEquals("c7", dao.normalizeSlug("Be strong"))
        assertEquals(listOf(QuoteCategories("c7", "faith")), dao.getCategoriesByIds(listOf("c7")))

        val categories = db.getArticleDao()
        assertEquals(listOf("faith"), categories.getCategorySlugsForContent("c7"))
        assertEquals("Faith", categories.findBySlugAndLanguage("faith", "en")?.name)
        // Looking up by the category slug faith returns the content linked to it.
        assertEquals(listOf(ContentEntity(7, "c7", "Be strong", null)), dao.getQuotesForCategories(listOf("faith"), "en"))

        // clearAllTables empties every table, so the same search now returns an empty list.
        db.clearAllTables()
        assertEquals(emptyList<ContentEntity>(), dao.searchContent("strong", "en"))
    }
}
