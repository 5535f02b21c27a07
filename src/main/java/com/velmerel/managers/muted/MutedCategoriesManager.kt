package com.velmerel.managers.muted

import kotlinx.coroutines.flow.StateFlow

/** The category filter of the saved muted topics, now and as it changes. */
class MutedCategoriesManager private constructor() {
    fun currentFilter(): CategoryFilter = MutedContentRepository.getCategoryFilter()

    fun mutedFilterFlow(): StateFlow<CategoryFilter> = MutedContentRepository.categoryFilterFlow()

    companion object {
        val instance: MutedCategoriesManager by lazy { MutedCategoriesManager() }
    }
}
