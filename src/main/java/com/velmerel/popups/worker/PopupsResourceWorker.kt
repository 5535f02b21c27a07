/*
 * WorkManager background job that has the PopupsCache from ServiceLocator fetch popups, returning
 * success, or failure if the fetch throws.
 */
package com.velmerel.popups.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.velmerel.managers.ServiceLocator
import popups.PopupsCache

class PopupsResourceWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val client = ServiceLocator.getProviders()[PopupsCache::class]?.value as PopupsCache
        // The value fetchPopups returns is discarded, and any exception it throws maps to
        // Result.failure, which WorkManager does not retry.
        return runCatching { client.fetchPopups() }
            .map { Result.success() }
            .getOrElse { Result.failure() }
    }
}
