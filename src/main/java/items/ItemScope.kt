package items

import app.menu.AppType

/**
 * One row of a menu or settings list: the destination it opens, its icon and title, and the
 * category and parameters it reports to analytics when tapped.
 */
data class ItemScope(
    val appType: AppType,
    val image: Int,
    val title: String,
    val canvasCategory: String,
    val hasFollowedEnabled: Boolean = true,
    val imageUrl: String? = null,
    val analyticsParams: Map<String, Any> = emptyMap(),
    val hasRightArrow: Boolean = true,
)
