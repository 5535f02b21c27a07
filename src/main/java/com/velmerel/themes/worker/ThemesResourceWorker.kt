package com.velmerel.themes.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velmerel.managers.ThemeRepositoryProvider

class ThemesResourceWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /**
     * Falls back to "themes" when the lookup yields null.
     */
    private val origin: String = inputData.d("origin") ?: "themes"

    override suspend fun a(): Result {
        val themesRepository = ThemeRepositoryProvider.provideThemesRepository()
        // Any throwable from the fetch turns into failure instead of escaping the worker.
        return runCatching {
            themesRepository.fetchThemeResources()
        }.fold({ Result.success() }, { Result.failure() })
    }
}
