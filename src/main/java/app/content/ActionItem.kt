package app.content

/**
 * One entry of a quote's action or share menu: what it does, its title and icon, and for a share
 * target the package of the app it shares to.
 */
data class ActionItem(
    val type: ContextMenuAction,
    val title: String,
    val icon: Int,
    val packageName: String? = null,
)
