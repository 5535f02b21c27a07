package com.velmerel.abtest.worker

import android.os.Looper
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import backend.BackendServer
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.interruptions.InterruptionsSyncWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The A/B tests index and interruption syncs, enqueued on WorkManager as the initial tasks enqueue them,
 *  fetch from the backend stand-in and store what they fetch. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class BackgroundSyncTest {

    @Test
    fun syncAbTestsAndInterruptions() {
        val server = BackendServer(0).start()
        System.setProperty("app.api.base_url", server.baseUrl())
        try {
            val app = RuntimeEnvironment.getApplication()
            val requests = listOf(AbTestIndexSyncWorker::class.java, InterruptionsSyncWorker::class.java)
                .map { OneTimeWorkRequest.Builder(it).build() }
            val workManager = WorkManager.getInstance(app)
            workManager.enqueue(requests)
            var states = emptyList<WorkInfo.State?>()
            repeat(100) {
                states = requests.map { workManager.getWorkInfoById(it.id).get()?.state }
                if (!states.all { it?.isFinished == true }) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
            }
            assertEquals(listOf(WorkInfo.State.SUCCEEDED, WorkInfo.State.SUCCEEDED), states)
            assertTrue(File(app.filesDir, "dalromex.json").readText().contains("\"tests\""))
            assertTrue(File(app.filesDir, "interruptions/interruptions.json").exists())
        } finally {
            System.clearProperty("app.api.base_url")
            server.stop()
        }
    }
}
