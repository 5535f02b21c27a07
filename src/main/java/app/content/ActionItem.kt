package app.content

import android.graphics.drawable.Drawable

/**
 * One entry of a quote's action or share menu: what it does, its title and icon, and for a share
 * target the package of the app it shares to and, where the row shows it, that app's own icon.
 */
data class ActionItem(
    val type: ContextMenuAction,
    val title: String,
    val icon: Int,
    val packageName: String? = null,
    val appIconDrawable: Drawable? = null,
)
