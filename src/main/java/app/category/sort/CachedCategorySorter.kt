package app.category.sort

import com.velmerel.content.sort.ContentSortIndex
import com.velmerel.model.Category
import sorting.CategorySorter
import app.content.sort.DiskContentSortDatasource
import app.content.sort.distinctCategories

/**
 * [CategorySorter] that resolves per-category names from the cached content
 * sort index. Categories without a named node in the index fall back to the
 * interface's default handling.
 */
class CachedCategorySorter(
    private val diskContentSortDatasource: DiskContentSortDatasource,
) : CategorySorter {

    /**
     * The index is built on first access through indexLazy and reused by later calls.
     */
    private val indexLazy: Lazy<ContentSortIndex?> = lazy { loadIndex() }

    private val index: ContentSortIndex? by indexLazy

    private fun loadIndex(): ContentSortIndex? = diskContentSortDatasource.loadIndex()

    override fun sortCategories(categories: List<Category>): List<Category> =
        categories.map { sortCategory(it) }

    override fun sortCategory(category: Category): Category {
        // With no index, the category comes back unchanged and skips the interface's default
        // handling.
        val current = index ?: return category
        // The index is flattened again on every call. An unnamed node whose slug matches is
        // ignored, so the default handling applies.
        val node = current.distinctCategories()
            .firstOrNull { it.slug == category.id && it.name != null }
        return if (node == null) super.sortCategory(category) else category.copy(name = node.name)
    }
}
