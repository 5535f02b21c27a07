package com.velmerel.managers.muted

/** The category ids the user has muted; a muted category is left out of lists and mixes. */
class CategoryFilter(private val mutedIds: List<String>) {
    fun isEmpty(): Boolean = mutedIds.isEmpty()

    fun isMuted(categoryId: String): Boolean = categoryId in mutedIds

    fun excludes(categoryId: String): Boolean = isMuted(categoryId)

    fun isExcluded(categoryId: String): Boolean = isMuted(categoryId)
}
