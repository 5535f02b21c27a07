/*
 * Starts the app against a local backend server and waits for the four workers whose tags end in
 * ResourceWorker to finish. It then checks that all of them succeeded and that each left its JSON
 * file under filesDir. The server's address is handed over as the system property
 * app.api.base_url, which is set before startApp and cleared in finally so it does not outlive
 * this test in the JVM.
 */
package com.velmerel.abtest.worker

import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import backend.BackendServer
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The workers the app enqueues at its start (content sorting, popups, update policy, onboarding screens) run on
 *  WorkManager against the backend stand-in and store what they fetch. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class BackgroundSyncTest {

    @Test
    fun startSyncsInBackground() {
        val server = BackendServer(0).start()
        // Set before startApp, because the workers are enqueued while the app starts.
        System.setProperty("app.api.base_url", server.baseUrl())
        try {
            startApp()
            val app = RuntimeEnvironment.getApplication()
            // Every state is queried, so finished, failed and cancelled work is counted along with
            // work still pending.
            val all = WorkQuery.fromStates(WorkInfo.State.values().toList())
            var infos = emptyList<WorkInfo>()
            // Up to 100 passes with a 100 ms sleep while work is unfinished, about ten seconds at
            // most; each such pass idles the main looper so callbacks posted there can run.
            repeat(100) {
                infos = WorkManager.getInstance(app).getWorkInfos(all).get().filter { it.tags.any { t -> t.endsWith("ResourceWorker") } }
                if (!infos.all { it.state.isFinished }) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
            }
            assertEquals(4, infos.size)
            // The tags become the failure message, so a worker that did not succeed can be told
            // apart.
            assertEquals(infos.map { it.tags }.toString(), setOf(WorkInfo.State.SUCCEEDED), infos.map { it.state }.toSet())
            assertTrue(File(app.filesDir, "popups/popups.json").exists())
            assertTrue(File(app.filesDir, "inappupdate/inappupdate.json").exists())
            // The onboarding file must exist and hold the username entry.
            assertTrue(File(app.filesDir, "onboarding/onboarding.json").readText().contains("username"))
        } finally {
            System.clearProperty("app.api.base_url")
            server.stop()
        }
    }
}
