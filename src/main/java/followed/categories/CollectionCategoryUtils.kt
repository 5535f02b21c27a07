/*
 * Counts the quotes in a collection found by name, and flags which categories of a section match
 * the user's categories. The public methods only pass their arguments to private helpers. Both
 * return new values and do not change their inputs.
 */
package followed.categories

import app.collections.CollectionsManager
import app.content.Section
import app.content.hasValidId
import com.velmerel.model.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object CollectionCategoryUtils {

    suspend fun countCollectionQuotes(name: String): Int =
        fetchCollectionQuoteCount(name)

    fun mergeCategories(section: Section, userCategories: List<Category>): Section =
        mergeCategoryLists(section, userCategories)

    private suspend fun fetchCollectionQuoteCount(name: String): Int {
        // The lookup runs on the IO dispatcher. A missing collection or a null quote list yields
        // 0.
        val collection = withContext(Dispatchers.IO) {
            CollectionsManager.getCollectionByName(name)
        }
        return collection?.quotes().orEmpty().size
    }

    private fun mergeCategoryLists(
        section: Section,
        userCategories: List<Category>
    ): Section {
        // For valid ids, every "collection-" becomes "collection_", so "collection-abc" turns into
        // "collection_abc" before matching.
        val userCollections = userCategories.map { category ->
            if (category.hasValidId()) {
                category.copy(
                    id = category.id.replace(
                        "collection-",
                        "collection_"
                    )
                )
            } else {
                category
            }
        }

        // All section categories are kept. isCollections is true only when some rewritten user
        // category has an equal id.
        val updatedCategories = section.categories.map { category ->
            category.copy(isCollections = userCollections.any { it.id == category.id })
        }

        return section.copy(categories = updatedCategories)
    }

}
