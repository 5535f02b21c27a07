package com.velmerel.content.worker

import android.os.Looper
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.content.sort.DiskContentSortDatasource
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.content.sort.CategoryNode
import com.velmerel.content.sort.ContentSortIndex
import com.velmerel.content.sort.SectionNode
import com.velmerel.managers.SettingsManager
import com.velmerel.startApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The worker stores the content database's free categories, as many as the sort index marks free, and keeps a stored pick. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class UpdateFreeCategoriesWorkerTest {

    private fun saveIndex(vararg free: String) = DiskContentSortDatasource().saveIndex(
        ContentSortIndex(sections = listOf(SectionNode(categories = free.map { CategoryNode(it, isFree = true) }.toMutableList())))
    )

    private fun runWorker() {
        val manager = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        val request = OneTimeWorkRequestBuilder<UpdateFreeCategoriesWorker>().build()
        manager.enqueue(request)
        repeat(100) {
            if (manager.getWorkInfoById(request.id).get()?.state?.isFinished == true) return
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
        }
    }

    @Test
    fun storesFreeCategoriesOnce() {
        startApp()
        // The bundled index marks none free, so nothing is picked and a later run tries again
        runWorker()
        assertEquals("", SettingsManager.getFreeCategoryIds())
        // Two marked free, one of them ("quotes") free in the content database
        saveIndex("quotes", "success")
        runWorker()
        assertEquals("quotes", SettingsManager.getFreeCategoryIds())
        saveIndex()
        runWorker()
        assertEquals("quotes", SettingsManager.getFreeCategoryIds())
    }
}
