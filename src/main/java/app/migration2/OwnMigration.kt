/*
 * Copies the user's own quotes from the preference store into the Room own-quote repository once,
 * guarded by the Own version that moves from 0 to 1 after the insert. No category conversion is
 * done here; a failure is recorded and leaves the version at 0 for a retry.
 */
package app.migration2

import android.content.Context
import app.common.util.logWithTag
import app.common.util.recordException
import app.migration.Migration
import java.util.UUID
import quote.storage.OwnQuoteRepository
import quote.storage.QuotePreferenceStore

class OwnMigration(
    private val preferencesDatasource: QuotePreferenceStore,
    private val roomOwnDatasource: OwnQuoteRepository
) : Migration {

    private val logTag = "OwnContentMigration"

    override fun prepare() {
        val currentVersion = MigrationVersions.getVersion(ReadingListKind.Own)
        if (currentVersion == 0) {
            try {
                logWithTag(logTag, "Migrating Own")
                val own = preferencesDatasource.loadQuotes().map {
                    // Every copied quote receives a new random UUID string as its id, replacing
                    // the id it had in preferences.
                    it.copy(id = UUID.randomUUID().toString())
                }
                roomOwnDatasource.insert(*own.toTypedArray())
                MigrationVersions.setVersion(ReadingListKind.Own, 1)
            } catch (ex: Exception) {
                ex.recordException()
            }
        }
    }

    override fun run(context: Context) {
        super.run(context)
    }

    override fun name(): String {
        return "Migration of Own from version 0 to 1"
    }
}
