/*
 * Template for reacting to a collection update: builds a slug regex from the old collection's
 * category name, skipping unnamed categories, and passes it with the updated category to the
 * subclass hook.
 */
package app.collections

import app.collections2.CollectionSlugMatcher
import com.velmerel.model.Category
import com.velmerel.model.Collection
import com.velmerel.model.fromCollection

abstract class CategoryChangeHandler {
    fun onCollectionUpdated(old: Collection, update: Collection) {
        val categoryName = Category.fromCollection(old).name ?: return
        val slugPattern = CollectionSlugMatcher.buildSlugPattern(categoryName)
        val category = Category.fromCollection(update)

        applyCategoryChange(slugPattern, category)
    }

    protected abstract fun applyCategoryChange(slugPattern: Regex, category: Category)
}
