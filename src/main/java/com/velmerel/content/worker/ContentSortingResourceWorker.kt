package com.velmerel.content.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.content.sort.DiskContentSortDatasource
import app.util.Logger2
import tf.ContentSortIndexSource
import com.velmerel.managers.AppSettings

class ContentSortingResourceWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    /**
     * The language is read when the work runs, so a language change applies from the next run on.
     * Failure tells WorkManager not to retry this run.
     */
    override fun doWork(): ListenableWorker.Result {
        val languageCode = AppSettings.getLanguage()
        val sortIndexSource = ContentSortIndexSource()
        val saver = DiskContentSortDatasource(
            applicationContext,
            "content/%s/remote_categories.json",
            languageCode
        )

        // Stores the loaded sort index; the work fails if loading failed
        return sortIndexSource.load("motivation", languageCode)
            .onSuccess { saver.saveIndex(it) }
            .onFailure { Logger2.error(it) }
            .map { ListenableWorker.Result.success() }
            .getOrElse { ListenableWorker.Result.failure() }
    }

}
