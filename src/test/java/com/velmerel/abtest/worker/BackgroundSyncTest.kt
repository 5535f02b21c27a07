package com.velmerel.abtest.worker

import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import backend.BackendServer
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.popups.worker.PopupsResourceWorker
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

/** The workers the app enqueues at its start run on WorkManager against the backend stand-in and store what they fetch. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class BackgroundSyncTest {

    @Test
    fun startSyncsInBackground() {
        val server = BackendServer(0).start()
        System.setProperty("app.api.base_url", server.baseUrl())
        System.setProperty("app.api.assets_url", server.baseUrl() + "assets/")
        try {
            startApp()
            val app = RuntimeEnvironment.getApplication()
            val workManager = WorkManager.getInstance(app)
            var infos = emptyList<WorkInfo>()
            repeat(100) {
                infos = workManager.getWorkInfosByTag(PopupsResourceWorker::class.java.name).get()
                if (infos.none { it.state.isFinished }) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
            }
            assertEquals(WorkInfo.State.SUCCEEDED, infos.single().state)
            assertTrue(File(app.filesDir, "popups/popups.json").exists())
        } finally {
            System.clearProperty("app.api.base_url")
            System.clearProperty("app.api.assets_url")
            server.stop()
        }
    }
}
