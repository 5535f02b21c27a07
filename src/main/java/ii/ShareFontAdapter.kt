package ii

import android.widget.TextView
import com.velmerel.managers.FontsManager
import com.velmerel.model.ShareItem

/** The share sheet's font list: each font's name, written in that font. */
class ShareFontAdapter(onSelect: (ShareItem) -> Unit) : ShareBackgroundAdapter(onSelect) {
    override fun bind(view: TextView, item: ShareItem) {
        view.typeface = FontsManager(view.context).getTypeface(item.content)
    }
}
