/*
 * WorkManager background job that fetches onboarding data through the repository registered in
 * ServiceLocator, reporting success if the fetch returns and failure if it throws.
 */
package com.velmerel.onboarding.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.velmerel.managers.ServiceLocator
import app.onboarding.data.OnboardingRepository

class OnboardingResourceWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // The lookup and cast run before runCatching, so only exceptions from fetchOnboarding
        // become Result.failure.
        val client = ServiceLocator.getProviders()[OnboardingRepository::class]?.value as OnboardingRepository
        return runCatching { client.fetchOnboarding() }
            .map { Result.success() }
            .getOrElse { Result.failure() }
    }
}
