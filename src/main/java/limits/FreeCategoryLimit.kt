package limits

import com.velmerel.content.sort.ContentSortIndex

/** How many categories may be free: as many as the sort index marks free, none without an index. */
class FreeCategoryLimit {

    fun limitFor(index: ContentSortIndex?): Int {
        if (index == null) return 0
        val nodes = index.userCategories + index.editableUserCategories + index.sections.flatMap { it.categories }
        return nodes.filter { it.isFree }.distinctBy { it.slug }.size
    }
}
