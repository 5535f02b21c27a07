package sorting

import com.velmerel.model.Category

/** Gives categories their display form; by default a category stays as it is. */
interface CategorySorter {
    fun sortCategories(categories: List<Category>): List<Category> = categories.map { sortCategory(it) }

    fun sortCategory(category: Category): Category = category
}
