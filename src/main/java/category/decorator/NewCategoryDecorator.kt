/*
 * Sets each category's isNew flag from NewBadgeFilter.isNew, creating a default filter unless one
 * is passed in.
 */
package category.decorator

import app.badge.NewBadgeFilter
import com.velmerel.model.Category

class NewCategoryDecorator(
    private val newCategoriesEvaluator: NewBadgeFilter = NewBadgeFilter(),
) : CategoryDecorator {

    override fun decorateList(categories: List<Category>): List<Category> {
        // The list path delegates to decorateCategory for each item, so the list and
        // single-category paths set the same flag.
        return categories.map(::decorateCategory)
    }

    override fun decorateCategory(category: Category): Category {
        return category.copy(
            isNew = newCategoriesEvaluator.isNew(category),
        )
    }
}
