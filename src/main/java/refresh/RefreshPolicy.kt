package refresh

import com.velmerel.managers.CategoryManager

/** Which feed categories change outside the feed, so that the feed is built again on return. */
object RefreshPolicy {
    /** The user's own lists (favorites, own quotes, collections) change while other screens are open. */
    fun requiresReload(categoryId: String): Boolean = CategoryManager.isUserCategory(categoryId)
}
