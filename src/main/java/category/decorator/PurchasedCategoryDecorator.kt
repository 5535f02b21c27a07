/*
 * Marks categories as owned by checking them against the ids from
 * CategoryManager.getOwnMixCategories, which are read once per decorateList call.
 */
package category.decorator

import app.content.isCollections
import com.velmerel.managers.CategoryManager
import com.velmerel.model.Category
import app.common.util.StringUtils

class PurchasedCategoryDecorator : CategoryDecorator {

    override fun decorateList(categories: List<Category>): List<Category> {
        val ownedCollectionIds = CategoryManager.getOwnMixCategories()

        return categories.map { category ->
            val isOwned = if (category.isCollections()) {
                ownedCollectionIds.any { collectionId ->
                    StringUtils.isCollectionName(collectionId)
                }
            } else {
                ownedCollectionIds.contains(category.id)
            }

            category.copy(isOwned = isOwned)
        }
    }
}
