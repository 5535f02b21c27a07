/*
 * Runs every migration in a fixed list order. Failures are kept apart so one throwing migration
 * does not stop the rest, and each outcome is logged as an analytics action.
 */
package app.migration

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.velmerel.managers.AnalyticsManager2

/**
 * Runs migrations.
 */
object MigrationRunner {

    /**
     * @return list of migrations, in the order they are run.
     */
    private fun getMigrations(): List<Migration> {
        // Order matters: migrations that read the own mix, such as MoodMigration and
        // ReframeThoughtsMigration, run after MixCollectionsMigration has rewritten it.
        return listOf(
            ThemeAssetsMigration(),
            LanguageMigration(),
            MixCollectionsMigration(),
            RoutineCategoriesMigration(),
            WidgetsMigration(),
            PreferencesCleanupMigration(),
            RoutineSoundsMigration(),
            MoodMigration(),
            ReframeThoughtsMigration(),
            UserContentMigration(),
            AppIconMigration(),
            GoalMigration()
        )
    }

    private fun logResult(analytics: AnalyticsManager2, migration: Migration, successful: Boolean) {
        AnalyticsManager2.registerAction(
            action = "Migration Finished",
            params = mapOf(
                "Name" to migration.name(),
                "Success" to successful.toString()
            )
        )
    }
    /**
     * Runs migrations.
     */
    fun runAll(context: Context) {
        // runCatching catches any Throwable from run. Failures also go to Crashlytics, and both
        // outcomes log "Migration Finished" with the name and Success set to true or false. No
        // record of finished migrations is kept here, so every call reruns the whole list.
        getMigrations().forEach { migration ->
            runCatching { migration.run(context) }.onSuccess {
                logResult(AnalyticsManager2, migration, true)
            }.onFailure { fail ->
                FirebaseCrashlytics.getInstance().recordException(fail)
                logResult(AnalyticsManager2, migration, false)
            }
        }
    }
}
