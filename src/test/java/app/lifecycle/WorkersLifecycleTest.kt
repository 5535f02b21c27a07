package app.lifecycle

import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.base.RoomProvider
import app.migration2.MigrationVersions
import app.migration2.ReadingListKind
import backend.BackendServer
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.PastQuotesManager
import com.velmerel.model.UserQuote
import com.velmerel.startApp
import favorites2.RoomFavoritesSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The app's first activity enqueues the initial workers (WorkersLifecycle), which run against the backend stand-in,
 *  and schedules the daily reminders; the content migration moves the stored favourites and history into Room. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class WorkersLifecycleTest {

    @Test
    fun startRunsInitialWorkers() {
        val server = BackendServer(0).start()
        System.setProperty("app.api.base_url", server.baseUrl())
        try {
            // a favourite and a read quote kept in preferences, as before the move to Room
            val favourite = UserQuote("Fortune favours the bold. @ -Virgil")
            FavoriteQuoteManager.addFavorite(favourite)
            PastQuotesManager.addPastQuote(favourite)
            startApp()
            val app = RuntimeEnvironment.getApplication()
            val workManager = WorkManager.getInstance(app)
            var infos = emptyList<WorkInfo>()
            repeat(100) {
                infos = workManager.getWorkInfosByTag("worker_initial_tasks").get()
                if (!infos.all { it.state.isFinished }) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
            }
            val states = infos.associate { info ->
                info.tags.first { it != "worker_initial_tasks" }.substringAfterLast('.') to info.state
            }
            // Nobody is signed in, so the backup has nothing to do.
            assertEquals(mapOf("ContentMigrationWorker" to WorkInfo.State.SUCCEEDED,
                "AbTestIndexSyncWorker" to WorkInfo.State.SUCCEEDED, "BackupSyncWorker" to WorkInfo.State.FAILED,
                "FontWorker" to WorkInfo.State.SUCCEEDED, "PremiumWhitelistCheckWorker" to WorkInfo.State.SUCCEEDED,
                "InterruptionsSyncWorker" to WorkInfo.State.SUCCEEDED), states)
            assertTrue(File(app.filesDir, "interruptions/interruptions.json").exists())
            // the migration moved both into Room (the first run's onboarding hands favourites to Supabase next)
            assertEquals(1, MigrationVersions.getVersion(ReadingListKind.Favorite))
            assertEquals(listOf(favourite.quote), RoomFavoritesSource(RoomProvider.getUserDatabase().favoriteDao()).getAll().map { it.quote })
            assertEquals(listOf(favourite.quote), PastQuotesManager.getPastQuotes().map { it.quote })
            assertEquals(WorkInfo.State.ENQUEUED,
                workManager.getWorkInfosForUniqueWork("worker_reminders_schedule").get().single().state)
        } finally {
            System.clearProperty("app.api.base_url")
            server.stop()
        }
    }
}
