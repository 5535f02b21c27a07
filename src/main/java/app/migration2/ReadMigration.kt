/*
 * Moves read quotes from the preference cache into the Room quote action store once, converting
 * them through UserContentMigration and inserting them as actions. prepare works only while the
 * Read version is 0 and sets it to 1 after the insert; an exception is recorded and leaves the
 * version unchanged, so a later prepare retries.
 */
package app.migration2

import android.content.Context
import app.base.RoomProvider
import app.common.util.logWithTag
import app.common.util.recordException
import app.migration.Migration
import app.migration.UserContentMigration
import app.quote.storage.QuoteActionStore
import app.quote.storage.QuoteCache

class ReadMigration(
    private val preferencesDatasource: QuoteCache,
    private val roomDatasource: QuoteActionStore
) : Migration {

    private val logTag = "ReadContentMigration"

    override fun prepare() {
        val currentVersion = MigrationVersions.getVersion(ReadingListKind.Read)
        if (currentVersion == 0) {
            try {
                logWithTag(logTag, "Migrating Read")
                // The category DAO is fetched inside the try, so a failure opening the content
                // database is also caught and recorded.
                val read = UserContentMigration.migrateQuotes(
                    preferencesDatasource.loadQuotes(),
                    RoomProvider.getContentDatabase().getCategoryDao()
                )
                roomDatasource.insertActions(*read.toTypedArray())
                MigrationVersions.setVersion(ReadingListKind.Read, 1)
            } catch (ex: Exception) {
                ex.recordException()
            }
        }
    }

    override fun run(context: Context) {
        super.run(context)
    }

    override fun name(): String {
        return "Migration of Read from version 0 to 1"
    }
}
