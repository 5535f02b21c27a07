/*
 * Moves favorite quotes from the preference store into the Room favorites source once, converting
 * them with UserContentMigration against the content database's category DAO. prepare acts only
 * while the Favorite version is 0; that version becomes 1 only after the insert returns, so a
 * thrown exception is recorded and the migration repeats on the next prepare.
 */
package app.migration2

import android.content.Context
import app.base.RoomProvider
import app.common.util.logWithTag
import app.common.util.recordException
import app.migration.Migration
import app.migration.UserContentMigration
import favorites2.PreferenceFavoritesStore
import favorites2.RoomFavoritesSource

class FavoritesMigration(
    private val preferencesDatasource: PreferenceFavoritesStore,
    private val roomDatasource: RoomFavoritesSource
) : Migration {

    private val logTag = "FavoritesContentMigration"

    override fun prepare() {
        val currentVersion = MigrationVersions.getVersion(ReadingListKind.Favorite)
        if (currentVersion == 0) {
            try {
                val categoryRepository = RoomProvider.getContentDatabase().getCategoryDao()
                logWithTag(logTag, "Migrating Favorites")
                val favorites = UserContentMigration.migrateQuotes(preferencesDatasource.getAll(), categoryRepository)
                roomDatasource.insert(*favorites.toTypedArray())
                MigrationVersions.setVersion(ReadingListKind.Favorite, 1)
            } catch (ex: Exception) {
                ex.recordException()
            }
        }
    }

    override fun run(context: Context) {
        super.run(context)
    }

    override fun name(): String {
        return "Migration of Favorites from version 0 to 1"
    }
}
