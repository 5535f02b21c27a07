/*
 * Background job that first syncs parameters, then fetches A/B tests from the remote repository
 * and passes the same list to both the terms-test and parameter-test updates, reporting the
 * outcome to WorkManager.
 */
package com.velmerel.abtest.worker

import abtest.AbTestsRepository
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.velmerel.managers.ABTestManager
import com.velmerel.managers.ServiceLocator
import app.abtest.parameters.ABTestManager as ParameterSyncManager
import app.common.util.logFailure as handleFailure

class AbTestIndexSyncWorker(
    context: Context,
    workerParameters: WorkerParameters,
) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        val repository = AbTestsRepository(
            context = applicationContext,
            abTestFileName = "dalromex.json",
            client = ServiceLocator.createMediaHttpClient(),
        )
        // Runs before the fetch and outside runCatching, so an exception here escapes doWork
        // instead of becoming Result.failure().
        ParameterSyncManager.syncParameters()
        // Only a throw from fetchRemote is caught, because onSuccess runs after runCatching has
        // finished, and a caught failure always gives Result.failure(), never a retry.
        return runCatching { repository.fetchRemote() }
            .onSuccess { tests ->
                ABTestManager.updateTermsTests(tests)
                ABTestManager.updateParameterTests(tests)
            }
            .map { Result.success() }
            .handleFailure()
            .getOrElse { Result.failure() }
    }
}
