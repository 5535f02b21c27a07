/*
 * Moves past quotes from their preference store into the Room past-quotes repository once,
 * converting them through UserContentMigration with the content database's category DAO. prepare
 * runs the copy only while the Past version is 0, and any exception is recorded instead of being
 * rethrown.
 */
package app.migration2

import android.content.Context
import app.base.RoomProvider
import app.common.util.logWithTag
import app.common.util.recordException
import app.migration.Migration
import app.migration.UserContentMigration
import app.quotes.storage.PastQuotesRepository
import app.quotes.storage.PastQuotesStore

class PastMigration(
    private val pastDatasource: PastQuotesStore,
    private val roomDatasource: PastQuotesRepository
) : Migration {

    private val logTag = "PastContentMigration"

    override fun prepare() {
        val currentVersion = MigrationVersions.getVersion(ReadingListKind.Past)
        if (currentVersion == 0) {
            try {
                logWithTag(logTag, "Migrating Past quotes")
                val categoryRepository = RoomProvider.getContentDatabase().getCategoryDao()
                val pastQuotes = UserContentMigration.migrateQuotes(pastDatasource.loadQuotes(), categoryRepository)
                roomDatasource.saveQuotes(*pastQuotes.toTypedArray())
                // Written only after saveQuotes returns, so a failure while loading, converting or
                // saving leaves the version at 0.
                MigrationVersions.setVersion(ReadingListKind.Past, 1)
            } catch (ex: Exception) {
                ex.recordException()
            }
        }
    }

    override fun run(context: Context) {
        super.run(context)
    }

    override fun name(): String {
        return "Migration of Past from version 0 to 1"
    }
}
