package limits

import app.content.sort.distinctCategories
import com.velmerel.content.sort.ContentSortIndex

/** How many categories may be free: as many as the sort index's sections mark free, none without an index. */
class FreeCategoryLimit {

    fun limitFor(index: ContentSortIndex?): Int = index?.distinctCategories()?.count { it.isFree } ?: 0
}
