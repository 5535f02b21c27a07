/*
 * Holds raw SQL for schema changes and bulk copies. It creates sync_events and three recommended
 * tables, adds an origin column to two of them, copies rows into recommended_quotes and empties a
 * table. The ALTER statements need their table created first, and insertRecommendedFrom needs its
 * source table to already have origin.
 */
package app.quotes2

object QuerySql {

    /**
     * These getters read the private values at call time, after the object has initialised them,
     * so the values may be declared below.
     */
    val createSyncEventsSql: String
        get() = CREATE_SYNC_EVENTS

    val addOriginOnboardingSql: String
        get() = ADD_ORIGIN_ONBOARDING

    val addOriginFavoritesSql: String
        get() = ADD_ORIGIN_FAVORITES

    val createRecommendedFavoritesSql: String
        get() = CREATE_RECOMMENDED_FAVORITES

    val createRecommendedOnboardingSql: String
        get() = CREATE_RECOMMENDED_ONBOARDING

    val createRecommendedQuotesSql: String
        get() = CREATE_RECOMMENDED_QUOTES

    /**
     * Single quotes in source are doubled, so it's becomes 'it''s'. Rows whose key already exists
     * in recommended_quotes are skipped.
     */
    fun insertRecommendedFrom(sourceTable: String, source: String): String = """
            INSERT OR IGNORE INTO recommended_quotes (quoteId, placeholderName, createdAt, origin, source)
            SELECT quoteId, placeholderName, createdAt, origin, '${source.replace("'", "''")}'
            FROM $sourceTable
        """.trimIndent()

    /**
     * Removes every row but keeps the table.
     */
    fun deleteAllSql(tableName: String) : String {
        return "DELETE FROM `$tableName`"
    }

    /**
     * A lone INTEGER PRIMARY KEY aliases SQLite's rowid.
     */
    private val CREATE_SYNC_EVENTS = """
        CREATE TABLE IF NOT EXISTS `sync_events`(
            `event_id` INTEGER PRIMARY KEY NOT NULL
        )
    """.trimIndent()

    private val CREATE_RECOMMENDED_ONBOARDING = """
        CREATE TABLE IF NOT EXISTS `recommended_onboarding` (
            `quoteId` TEXT NOT NULL,
            `placeholderName` TEXT NOT NULL DEFAULT '',
            `createdAt` INTEGER NOT NULL,
            PRIMARY KEY (quoteId, placeholderName),
            FOREIGN KEY (quoteId) REFERENCES quotes(id)
        )
    """.trimIndent()

    private val CREATE_RECOMMENDED_FAVORITES = """
        CREATE TABLE IF NOT EXISTS `recommended_favorites` (
            `quoteId` TEXT NOT NULL,
            `placeholderName` TEXT NOT NULL DEFAULT '',
            `createdAt` INTEGER NOT NULL,
            PRIMARY KEY (quoteId, placeholderName),
            FOREIGN KEY (quoteId) REFERENCES quotes(id)
        )
    """.trimIndent()

    /**
     * SQLite rejects adding a column that already exists, so this must run only once.
     */
    private val ADD_ORIGIN_FAVORITES = """
        ALTER TABLE `recommended_favorites` ADD COLUMN `origin` TEXT NOT NULL DEFAULT ''
    """.trimIndent()

    private val ADD_ORIGIN_ONBOARDING = """
        ALTER TABLE `recommended_onboarding` ADD COLUMN `origin` TEXT NOT NULL DEFAULT ''
    """.trimIndent()

    private val CREATE_RECOMMENDED_QUOTES = """
        CREATE TABLE IF NOT EXISTS `recommended_quotes` (
            `quoteId` TEXT NOT NULL,
            `placeholderName` TEXT NOT NULL DEFAULT '',
            `createdAt` INTEGER NOT NULL,
            `origin` TEXT NOT NULL DEFAULT '',
            `source` TEXT NOT NULL DEFAULT '',
            PRIMARY KEY (quoteId, placeholderName),
            FOREIGN KEY (quoteId) REFERENCES quotes(id)
        )
    """.trimIndent()
}
