package com.velmerel.themes.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velmerel.managers.FontsManager
import com.velmerel.managers.ServiceLocator

/** Downloads the theme fonts of the list (FontsManager.getFonts) that are not on disk yet. */
class FontWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val fontsManager = ServiceLocator.getProviders()[FontsManager::class]?.value as FontsManager
        fontsManager.getFonts().forEach { fontsManager.downloadFont(it) }
        return Result.success()
    }
}
