package com.velmerel.managers.appupdates

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.inappupdate.InAppUpdateRepository
import com.velmerel.managers.ServiceLocator

/**
 * Worker that asks the [InAppUpdateRepository] to fetch the app update. It succeeds when the fetch
 * completes without throwing and fails otherwise.
 */
class InAppUpdateResourceWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // The registry stores a Lazy, so reading value creates the repository on first use.
        val repo = (ServiceLocator.getProviders()[InAppUpdateRepository::class] as Lazy<*>?)
            ?.value as InAppUpdateRepository
        val execute = runCatching { repo.refresh().getOrThrow() }
        // Any exception from the fetch becomes Result.failure(); retry is never requested.
        return execute.map { Result.success() }.getOrElse { Result.failure() }
    }
}
