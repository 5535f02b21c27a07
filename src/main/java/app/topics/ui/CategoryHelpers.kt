/*
 * Marks which categories of a section are selected by matching ids against a given list, and
 * counts the quotes of a collection looked up by id off the main thread.
 */
package app.topics.ui

import collections.ProStatus
import com.velmerel.model.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sections.CategorySection
import sections.CollectionRules

fun CategorySection.filterSectionByCategories(categories: List<Category>): CategorySection {
    // Collection ids are compared in their underscore form
    val selectedIds =
        categories
            .map<Category, Category> { category ->
                if (CollectionRules.isCollection(category)) {
                    // Every "collection-" in the id is rewritten, so "collection-abc" is compared
                    // as "collection_abc".
                    category.copy(id = category.id.replace("collection-", "collection_"))
                } else {
                    category
                }
            }
    // Order and membership of the section's categories are kept and only isSelected is rewritten,
    // so an empty list clears every selection.
    return copy(
        categories =
            this.categories.map { category ->
                category.copy(isSelected = selectedIds.any { it.id == category.id })
            },
    )
}

internal suspend fun loadQuoteCount(id: String): Int {
    val collection =
        withContext(Dispatchers.IO) {
            ProStatus.findCollection(id)
        }
    // Yields 0 when no collection matches the id or quotes() returns null.
    return collection?.quotes()?.size ?: 0
}
