/*
 * Background job that loads the content sort index from the repository registered in
 * ServiceLocator and writes it to disk through a per-language datasource. Worker runs doWork off
 * the main thread, so the suspend fetch is run blocking there. The Result returned to WorkManager
 * depends only on whether the fetch succeeded.
 */
package com.velmerel.content.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.content.sort.DiskContentSortDatasource
import app.util.Logger2
import app.content2.StatsRepository as ContentSortIndexSource
import com.velmerel.managers.ServiceLocator
import kotlinx.coroutines.runBlocking
import com.velmerel.managers.AppSettings

class ContentSortingResourceWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    override fun doWork(): ListenableWorker.Result {
        // The language is read on every run, so a language change applies from the next run.
        val languageCode = AppSettings.getLanguage()
        // A provider for this type must be registered before the worker runs, or this cast throws.
        val sortIndexSource = ServiceLocator.getProviders()[ContentSortIndexSource::class]?.value as ContentSortIndexSource
        // The path template and the language code are passed separately.
        val saver = DiskContentSortDatasource(
            applicationContext,
            "content/%s/remote_categories.json",
            languageCode
        )

        // Stores the loaded sort index (the motivation app's, in the settings' language); the work
        // fails if loading failed or was not due yet
        return runBlocking { sortIndexSource.fetchCategories() }
            .onSuccess { saver.saveIndex(it) }
            .onFailure { Logger2.error(it) }
            .map { ListenableWorker.Result.success() }
            .getOrElse { ListenableWorker.Result.failure() }
    }

}
