/*
 * A WorkManager job that looks up the InterruptionsRepository in ServiceLocator and syncs
 * interruptions. It reports success or failure to WorkManager and never asks for a retry.
 */
package com.velmerel.interruptions

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.interruptions.InterruptionsRepository
import com.velmerel.managers.ServiceLocator

class InterruptionsSyncWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // This line throws if ServiceLocator has no InterruptionsRepository entry or that entry's
        // value is null. The lookup sits outside runCatching, so that exception escapes doWork and
        // does not become Result.failure.
        val repository = (ServiceLocator.getProviders()[InterruptionsRepository::class]?.value
            ?: throw NullPointerException("null cannot be cast to non-null type com.velmerel.interruptions.repository.InterruptionsRepository")) as InterruptionsRepository

        // Any exception thrown by syncInterruptions is caught here and becomes Result.failure
        // instead of propagating.
        return runCatching {
            repository.syncInterruptions()
        }.let { result ->
            if (result.isFailure) Result.failure()
            else Result.success()
        }
    }
}
