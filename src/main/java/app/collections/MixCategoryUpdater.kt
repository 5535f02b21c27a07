/*
 * When a category changes, rewrites the saved own mix so that ids the regex matches are replaced
 * by the new category's id. A disabled instance does nothing.
 */
package app.collections

import app.common.util.logWithTag
import com.velmerel.managers.CategoryManager
import com.velmerel.model.Category

class MixCategoryUpdater(
    private val enabled: Boolean = true,
    private val categoriesManager: CategoryManager = CategoryManager
) : CategoryChangeHandler() {

    override fun applyCategoryChange(
        matcher: Regex,
        category: Category
    ) {
        if (!enabled) return
        val lastMix = categoriesManager.getOwnMixCategories()
        logWithTag(
            "OnCollectionChanged",
            "Should update mix because it has ${category.id}"
        )
        if (lastMix.isNotEmpty()) {
            // Regex.matches needs the whole id to match. For example, mix ["a-1","b"] with matcher
            // a-.* and category "a-2" saves ["b","a-2"].
            val needsToUpdateMixCategories = lastMix.any { id -> matcher.matches(id) }
            if (needsToUpdateMixCategories) {
                val updatedMix = lastMix.filterNot { id ->
                    matcher.matches(id)
                }
                categoriesManager.saveOwnMixIds(
                    updatedMix + category.id
                )
            }
        }
    }
}
