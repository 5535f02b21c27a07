/*
 * Defines a contract for decorating categories and the default chain of decorators. The sort
 * decorator comes first, then the availability, ownership and new-badge decorators, which are
 * applied in list order.
 */
package category.decorator

import android.content.Context
import app.content.sort.DiskContentSortDatasource
import com.velmerel.model.Category
import sorting.CategorySortDecorator

interface CategoryDecorator {
    fun decorateList(categories: List<Category>): List<Category>
    /**
     * Returns the category unchanged by default, so a decorator that only overrides decorateList
     * has no effect when a single category is decorated.
     */
    fun decorateCategory(category: Category): Category = category

    companion object DefaultDecorators {
        fun createDefaultDecorators(context: Context): List<CategoryDecorator> {
            return buildList {
                add(CategorySortDecorator(DiskContentSortDatasource()))
                add(UnlockedCategoryDecorator(context))
                add(PurchasedCategoryDecorator())
                add(NewCategoryDecorator())
            }
        }
    }
}
