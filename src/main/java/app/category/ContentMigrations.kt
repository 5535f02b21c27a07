/*
 * Holds the schema steps Room runs when a database on disk is older than the current version, and
 * exposes each step through a getter so the database builder can register it. Each Migration is
 * created once as a private object. Room applies registered migrations in version order, so a
 * version 1 database goes through 1→2, 2→3 and then 3→4.
 */
package app.category

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.common.util.logWithTag

object ContentMigrations {
    private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logWithTag("ContentDatabase", "Performing migration from 1 to 2")
            // The new column is nullable REAL with no default, so existing rows get NULL.
            database.execSQL("ALTER TABLE Words ADD COLUMN practice_correct_ratio REAL")
        }
    }

    private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            logWithTag("ContentDatabase", "Performing migration from 2 to 3")
            // SQLite's ALTER TABLE cannot add a composite primary key or foreign keys to an
            // existing table, so a new table is built, filled and then swapped in under the old
            // name.
            database.execSQL("""
                CREATE TABLE CategoryContent_new (
                    categoryId TEXT NOT NULL,
                    contentId INTEGER NOT NULL,
                    sortOrder INTEGER NOT NULL,
                    sortCluster0 INTEGER,
                    sortCluster1 INTEGER,
                    sortCluster3 INTEGER,
                    sortClusterDef INTEGER,
                    PRIMARY KEY(categoryId, contentId),
                    FOREIGN KEY(contentId) REFERENCES Content(internalId),
                    FOREIGN KEY(categoryId) REFERENCES Categories(id)
                )
            """.trimIndent())
        
            // Because of the composite primary key, a repeated (categoryId, contentId) pair in the
            // old table makes this INSERT fail, which aborts the migration.
            database.execSQL("""
                INSERT INTO CategoryContent_new 
                (categoryId, contentId, sortOrder, sortCluster0, sortCluster1, sortCluster3, sortClusterDef)
                SELECT categoryId, contentId, sortOrder, sortCluster0, sortCluster1, sortCluster3, sortClusterDef
                FROM CategoryContent
            """.trimIndent())
        
            // The drop must come after the copy, or the rows are lost.
            database.execSQL("DROP TABLE CategoryContent")
            database.execSQL("ALTER TABLE CategoryContent_new RENAME TO CategoryContent")
        
            // Dropping the old table also dropped its indexes, so they are created here on the
            // renamed table.
            database.execSQL("CREATE INDEX CategoryContent_Category_Idx ON CategoryContent(categoryId)")
            database.execSQL("CREATE INDEX CategoryContentContentId_Idx ON CategoryContent(contentId)")
        }
    }

    /**
     * This step changes no schema but is still needed, because without it Room has no registered
     * path from version 3 to 4.
     */
    private val MIGRATION_3_4: Migration = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // 不修改 schema，仅记录日志
            logWithTag("ContentDatabase", "Performing migration from 3 to 4")
        }
    }

    fun getMigration1To2(): Migration {
        return MIGRATION_1_2
    }

    fun getMigration2To3(): Migration {
        return MIGRATION_2_3
    }

    fun getMigration3To4(): Migration {
        return MIGRATION_3_4
    }
}
