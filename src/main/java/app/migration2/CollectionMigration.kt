/*
 * Copies collections kept in preferences into the Room collection repository once, moving each
 * collection's quotes through UserContentMigration into its userQuotes field. prepare does the
 * work only while the stored Collections version is 0, and sets it to 1 only after the save
 * returns; any exception is recorded and leaves the version at 0, so the copy is tried again on a
 * later prepare.
 */
package app.migration2

import android.content.Context
import app.base.RoomProvider
import app.collections.CollectionPreferences
import app.collections.CollectionRepository
import app.common.util.logWithTag
import app.common.util.recordException
import app.migration.Migration
import app.migration.UserContentMigration

class CollectionMigration(
    private val preferencesCollectionsDatasource: CollectionPreferences,
    private val roomCollectionsDatasource: CollectionRepository
) : Migration {

    private val logTag = "CollectionContentMigration"

    override fun prepare() {
        val currentVersion = MigrationVersions.getVersion(ReadingListKind.Collections)
        if (currentVersion == 0) {
            try {
                val categoryRepository = RoomProvider.getContentDatabase().getCategoryDao()
                logWithTag(logTag, "Migrating collections")
                val collections = preferencesCollectionsDatasource.collections.map { collection ->
                    collection.copy(
                        quotes = emptyList(),
                        userQuotes = UserContentMigration.migrateQuotes(collection.quotes(), categoryRepository)
                    )
                }
                roomCollectionsDatasource.saveCollections(*collections.toTypedArray())
                MigrationVersions.setVersion(ReadingListKind.Collections, 1)
            } catch (ex: Exception) {
                ex.recordException()
            }
        }
    }

    override fun run(context: Context) {
        super.run(context)
    }

    override fun name(): String {
        return "Migration of Collections from version 0 to 1"
    }
}
