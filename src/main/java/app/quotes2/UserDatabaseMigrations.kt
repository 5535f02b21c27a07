/*
 * Room migrations that move the user database schema forward one version at a time, from 1 to 10.
 * Each one logs its step and runs raw SQL. Every object declares its start and end version, and
 * Room chains them in order, so each step assumes the tables left by the earlier ones.
 */
package app.quotes2

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.common.util.logWithTag

val migration1To2: Migration = object : Migration(1, 2) {
  override fun migrate(database: SupportSQLiteDatabase) {
    logWithTag("UserDatabase", "Performing migration from 1 to 2")
    database.execSQL(QuerySql.createSyncEventsSql)
  }
}

val migration2To3: Migration = object : Migration(2, 3) {
  override fun migrate(database: SupportSQLiteDatabase) {
    logWithTag("UserDatabase", "Performing migration from 2 to 3")
    // This only empties sync_events. The table itself stays until the step from 8 to 9 drops it.
    database.execSQL(QuerySql.deleteAllSql("sync_events"))
  }
}

val migration3To4: Migration = object : Migration(3, 4) {
  override fun migrate(database: SupportSQLiteDatabase) {
    logWithTag("UserDatabase", "Performing migration from 3 to 4")
    val sql = QuerySql
    database.execSQL(sql.createRecommendedFavoritesSql)
    database.execSQL(sql.createRecommendedOnboardingSql)
  }
}

val migration4To5: Migration = object : Migration(4, 5) {
  override fun migrate(database: SupportSQLiteDatabase) {
    logWithTag("UserDatabase", "Performing migration from 4 to 5")
    val sql = QuerySql
    database.execSQL(sql.addOriginFavoritesSql)
    database.execSQL(sql.addOriginOnboardingSql)
  }
}

val migration5To6: Migration = object : Migration(5, 6) {
  override fun migrate(database: SupportSQLiteDatabase) {
    logWithTag("UserDatabase", "Performing migration from 5 to 6")
    val sql = QuerySql
    database.execSQL(sql.createRecommendedQuotesSql)
    // The rows from both old recommended tables are copied into the new table, tagged FAVORITES or
    // ONBOARDING. This must happen before the deletes below, or the rows would be gone before they
    // could be moved.
    database.execSQL(sql.insertRecommendedFrom("recommended_favorites", "FAVORITES"))
    database.execSQL(sql.insertRecommendedFrom("recommended_onboarding", "ONBOARDING"))
    // The old tables are emptied, not dropped, so they still exist after this step.
    database.execSQL(sql.deleteAllSql("recommended_favorites"))
    database.execSQL(sql.deleteAllSql("recommended_onboarding"))
  }
}

val migration6To7: Migration = object : Migration(6, 7) {
  override fun migrate(database: SupportSQLiteDatabase) {
    logWithTag("UserDatabase", "Performing migration from 6 to 7")

    // Each index entry is keyed by its hash, which remote_content rows refer to.
    database.execSQL(
      """
    CREATE TABLE remote_content_index (
        hash TEXT PRIMARY KEY NOT NULL,
        componentId TEXT NOT NULL,
        categories TEXT NOT NULL,
        createdAt INTEGER NOT NULL,
        updatedAt INTEGER NOT NULL
    );
    """.trimIndent()
    )

    // The composite key lets a quote appear once for each content index. ON DELETE CASCADE removes
    // a hash's content rows when its index row is deleted, but SQLite enforces this only while
    // foreign keys are switched on for the connection.
    database.execSQL(
      """
    CREATE TABLE remote_content (
        quoteId TEXT NOT NULL,
        origin TEXT NOT NULL,
        source TEXT NOT NULL,
        contentIndex TEXT NOT NULL,
        createdAt INTEGER NOT NULL,
        PRIMARY KEY (quoteId, contentIndex),
        FOREIGN KEY (contentIndex) REFERENCES remote_content_index(hash) ON DELETE CASCADE
    );
    """.trimIndent()
    )
    // Indexing the foreign key column means lookups and cascades by contentIndex do not have to
    // scan the whole table.
    database.execSQL("CREATE INDEX contentIndex_idx ON remote_content(contentIndex)")

    database.execSQL(
      """
    CREATE TABLE content_metadata (
        quoteId TEXT PRIMARY KEY NOT NULL,
        value TEXT DEFAULT NULL
    );
    """.trimIndent()
    )

    // SQLite requires a non-null default when it adds a NOT NULL column, so every existing action
    // row gets 0 for each of the three timestamps.
    database.execSQL("ALTER TABLE quote_actions ADD COLUMN readUpdatedAt INTEGER NOT NULL DEFAULT 0")
    database.execSQL("ALTER TABLE quote_actions ADD COLUMN shareUpdatedAt INTEGER NOT NULL DEFAULT 0")
    database.execSQL("ALTER TABLE quote_actions ADD COLUMN dislikeUpdatedAt INTEGER NOT NULL DEFAULT 0")
  }
}


val migration7To8: Migration = object : Migration(7, 8) {
  override fun migrate(database: SupportSQLiteDatabase) {
    logWithTag("UserDatabase", "Performing migration from 7 to 8")
    // IF NOT EXISTS leaves an existing theme_covers table in place instead of failing.
    database.execSQL(
      """CREATE TABLE IF NOT EXISTS `theme_covers` (
    `id` TEXT NOT NULL, 
    `name` TEXT NOT NULL,
    `type` TEXT NOT NULL, 
    `value` TEXT NOT NULL, 
    `averageColor` TEXT NOT NULL, 
    PRIMARY KEY(`id`)
)""".trimIndent()
    )
  }
}

val migration8To9: Migration = object : Migration(8, 9) {
  override fun migrate(database: SupportSQLiteDatabase) {
    logWithTag("UserDatabase", "Performing migration from 8 to 9")
    // This removes the sync_events table that was created in step 1 to 2 and emptied in step 2 to
    // 3. IF EXISTS keeps the step from failing when the table is already gone.
    database.execSQL("DROP TABLE IF EXISTS sync_events")
  }
}

val migration9To10: Migration = object : Migration(9, 10) {
  override fun migrate(database: SupportSQLiteDatabase) {
    logWithTag("UserDatabase", "Performing migration from 9 to 10")
    // The statement is not passed through trimIndent. SQLite ignores the leading spaces on each
    // line.
    database.execSQL(
      """CREATE TABLE IF NOT EXISTS `game_sessions` (
    `id` TEXT NOT NULL,
    `gameType` TEXT NOT NULL,
    `score` INTEGER NOT NULL,
    `practiceDate` INTEGER NOT NULL,
    `practiceType` TEXT NOT NULL,
    `answersJson` TEXT NOT NULL,
    PRIMARY KEY(`id`)
)"""
    )
  }
}
