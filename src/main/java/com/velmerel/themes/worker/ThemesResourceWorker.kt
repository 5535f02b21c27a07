/*
 * Fetches theme resources through the repository from ServiceLocator, turning a normal return into
 * success and any thrown exception into failure.
 */
package com.velmerel.themes.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velmerel.managers.ServiceLocator

class ThemesResourceWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /**
     * Read once at construction; when the key is missing, "themes" is used.
     */
    private val origin: String = inputData.getString("origin") ?: "themes"

    override suspend fun doWork(): Result {
        val themesRepository = ServiceLocator.getThemesRepository()
        // The exception is dropped and failure is returned rather than retry, so WorkManager will
        // not run this work again.
        return runCatching {
            themesRepository.fetchThemeResources()
        }.fold({ Result.success() }, { Result.failure() })
    }
}
