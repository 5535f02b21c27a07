package zf

import android.content.Context
import com.velmerel.managers.FontsManager
import com.velmerel.model.ShareItem
import com.velmerel.model.Theme

/** The share sheet's choices for a theme: its own background, and the fonts of the list with its own first. */
object ShareBackgrounds {
    fun backgrounds(context: Context, theme: Theme): List<ShareItem> =
        listOfNotNull(theme.backgroundTheme?.value?.let(::ShareItem))

    fun fonts(context: Context, theme: Theme): List<ShareItem> =
        FontsManager(context).getFonts().sortedByDescending { it.name == theme.font }.map { ShareItem(it.name) }
}
