/*
 * Runs as a WorkManager job that picks every ReadingListKind whose stored migration version is
 * still 0 and builds, for each one, a migration pairing a preferences-backed store with a
 * Room-backed store for that kind. All stores share the one preferences object and user database
 * fetched at the start of doWork. Kinds are handled in the order of ReadingListKind.entries: each
 * is logged and then has prepare() called, and the job returns success once the loop ends.
 */
package com.velmerel.migrations.content

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.base.RoomProvider
import app.collections.CollectionPreferences
import app.collections.CollectionRepository
import favorites2.PreferenceFavoritesStore
import favorites2.RoomFavoritesSource
import app.migration.Migration
import app.migration2.CollectionMigration
import app.migration2.FavoritesMigration
import app.migration2.MigrationVersions
import app.migration2.OwnMigration
import app.migration2.PastMigration
import app.migration2.ReadMigration
import app.migration2.ReadingListKind
import quote.storage.OwnQuoteRepository
import quote.storage.QuotePreferenceStore
import app.quotes.storage.PastQuotesRepository
import app.quotes.storage.PastQuotesStore
import app.quote.storage.QuoteActionStore
import app.quote.storage.QuoteCache
import app.util.AppInstallChecker
import app.common.util.logWithTag

class ContentMigrationWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    private val tag: String = "ContentMigrationWorker"

    /**
     * The work runs synchronously inside doWork, so an exception from any prepare() call stops the
     * loop and leaves the kinds after it unvisited.
     */
    override fun doWork(): ListenableWorker.Result {
        val preferences = AppInstallChecker.getPreferences(applicationContext)
        val database = RoomProvider.userDatabase

        // Only kinds whose stored migration version is still 0 need migrating
        val notMigratedKinds = ReadingListKind.entries
            .filter { kind ->
                MigrationVersions.getVersion(kind) == 0
            }

        notMigratedKinds.forEach { kind ->
            val migration: Migration = when (kind) {
                ReadingListKind.Past -> PastMigration(
                    PastQuotesStore(preferences),
                    PastQuotesRepository(database.getQuoteDao())
                )
                ReadingListKind.Read -> ReadMigration(
                    QuoteCache(preferences),
                    QuoteActionStore(database.quoteActionDao()),
                )
                ReadingListKind.Own -> OwnMigration(
                    QuotePreferenceStore(preferences),
                    OwnQuoteRepository(database.ownQuoteDao())
                )
                ReadingListKind.Favorite -> FavoritesMigration(
                    PreferenceFavoritesStore(preferences),
                    RoomFavoritesSource(database.favoriteDao())
                )
                ReadingListKind.Collections -> CollectionMigration(
                    CollectionPreferences(preferences),
                    CollectionRepository(database.collectionDao())
                )
            }

            // The kind is logged before prepare() runs, so a failing migration is preceded in the
            // log by its own kind.
            logWithTag(tag, "Performing $kind")

            migration.prepare()
        }

        // Success is also returned when notMigratedKinds is empty, for example when every kind
        // already has a nonzero version.
        return ListenableWorker.Result.success()
    }
}
