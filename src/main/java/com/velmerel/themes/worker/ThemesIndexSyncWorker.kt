/*
 * Runs the themes index sync as a WorkManager job. doWork builds a ThemesIndexSync from the
 * application context, the current app state and the service locator's providers, then runs it
 * once.
 */
package com.velmerel.themes.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.AppState
import com.velmerel.managers.ServiceLocator
import sync.ThemesIndexSync

class ThemesIndexSyncWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {
    override suspend fun doWork(): Result {
        val indexSync = ThemesIndexSync(
            appContext = applicationContext,
            appState = AppState.Current.value(),
            provider = ServiceLocator.getProviders()
        )
        // Any exception thrown by run becomes Result.failure(), so WorkManager marks this run
        // failed and does not retry it.
        return runCatching {
            indexSync
                .run()
        }.fold(
            onSuccess = { Result.success() },
            onFailure = { Result.failure() }
        )
    }
}
