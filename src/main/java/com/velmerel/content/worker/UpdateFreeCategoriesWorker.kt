/*
 * Picks a random set of free category ids once and stores it in settings, skipping all work while
 * ids are already stored. The count is capped by the limit that FreeCategoryLimit derives from the
 * repository's limit source, and the stored value is the chosen ids joined with commas.
 */
package com.velmerel.content.worker

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.velmerel.managers.CategoryRepository
import com.velmerel.managers.SettingsManager
import limits.FreeCategoryLimit

class UpdateFreeCategoriesWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters) {

    /**
     * Reports success in every case, so the worker never asks to be retried.
     */
    override fun doWork(): Result {
        uploadFreeCategoryIds()
        return Result.success()
    }

    private fun uploadFreeCategoryIds() {
        if (SettingsManager.getFreeCategoryIds().isNullOrEmpty()) {
            val ids = CategoryRepository.getFreeCategories()
            val limit = FreeCategoryLimit().limitFor(CategoryRepository.getLimitSource())
            // Keeps the smaller of the list size and the limit: 3 ids with a limit of 5 gives 3,
            // and 8 ids with a limit of 5 gives 5.
            val max = ids.size.takeIf { it < limit } ?: limit
            SettingsManager.setFreeCategoryIds(
                ids.shuffled().subList(0, max).joinToString(",") { it.id }
            )
        }
    }
}
