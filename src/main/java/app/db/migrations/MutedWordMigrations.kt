/*
 * Supplies the Room migration from schema version 1 to 2, which rebuilds the user_muted_word table
 * from scratch and adds three lookup indexes; callers obtain it through getMigration1To2.
 */
package app.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MutedWordMigrations {
    private val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Dropping first means any rows stored under version 1 are discarded rather than
            // carried over, and the create below cannot clash with an older table.
            database.execSQL("DROP TABLE IF EXISTS user_muted_word")
            database.execSQL(
                """
            CREATE TABLE user_muted_word (
                id TEXT PRIMARY KEY NOT NULL,
                content TEXT NOT NULL,
                type TEXT NOT NULL,
                source TEXT,
                created_at TEXT,
                user_app_id INTEGER NOT NULL,
                syncStatus TEXT NOT NULL DEFAULT 'synced'
            )
        """
            )
            database.execSQL("CREATE INDEX IF NOT EXISTS index_user_muted_word_content ON user_muted_word(content)")
            database.execSQL("CREATE INDEX IF NOT EXISTS index_user_muted_word_user_app_id ON user_muted_word(user_app_id)")
            database.execSQL("CREATE INDEX IF NOT EXISTS index_user_muted_word_type ON user_muted_word(type)")
        }
    }

    fun getMigration1To2(): Migration = MIGRATION_1_2
}
