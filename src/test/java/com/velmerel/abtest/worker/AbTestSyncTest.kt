package com.velmerel.abtest.worker

import android.os.Looper
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import backend.BackendServer
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The A/B tests index sync, enqueued on WorkManager as the initial tasks enqueue it, fetches the index from the backend stand-in and stores it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class AbTestSyncTest {

    @Test
    fun syncAbTests() {
        val server = BackendServer(0).start()
        System.setProperty("app.api.base_url", server.baseUrl())
        try {
            val app = RuntimeEnvironment.getApplication()
            val request = OneTimeWorkRequest.Builder(AbTestIndexSyncWorker::class.java).build()
            val workManager = WorkManager.getInstance(app)
            workManager.enqueue(request)
            var info: WorkInfo? = null
            repeat(100) {
                info = workManager.getWorkInfoById(request.id).get()
                if (info?.state?.isFinished != true) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
            }
            assertEquals(WorkInfo.State.SUCCEEDED, info?.state)
            assertTrue(File(app.filesDir, "dalromex.json").readText().contains("\"tests\""))
        } finally {
            System.clearProperty("app.api.base_url")
            server.stop()
        }
    }
}
