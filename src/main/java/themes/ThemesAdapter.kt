/*
 * Lists RandomTheme items in a RecyclerView through ListAdapter, which diffs each submitted list.
 * Rows match by theme id and rebind when the items compare unequal. Each bind shows the theme's
 * name, paints the row in the theme's average colour, shows the tick only for a selected item and
 * sets the tap handler.
 */
package themes

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.common.util.normalizeHexColor
import com.velmerel.motivation.R
import themes.random.RandomTheme

/**
 * The themes of the older views random pick (view/themes/random/RandomThemeActivity): each row
 * shows the theme's name over its colour, ticked while it is picked; a tap hands it to [onThemeClick].
 */
class ThemesAdapter(private val onThemeClick: (RandomTheme) -> Unit) :
    ListAdapter<RandomTheme, ThemesAdapter.ThemeHolder>(object : DiffUtil.ItemCallback<RandomTheme>() {
        /**
         * The same theme id means the same row, so a change of selection updates the row in place
         * instead of replacing it.
         */
        override fun areItemsTheSame(oldItem: RandomTheme, newItem: RandomTheme) = oldItem.theme.id == newItem.theme.id
        /**
         * Relies on RandomTheme's equals, so a rebind happens only when that reports a difference.
         */
        override fun areContentsTheSame(oldItem: RandomTheme, newItem: RandomTheme) = oldItem == newItem
    }) {

    // The three views are looked up once per holder. requireViewById throws if the inflated layout
    // lacks one.
    class ThemeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val background: ImageView = view.requireViewById<ImageView>(R.id.ivBackground)
        val text: TextView = view.requireViewById<TextView>(R.id.txtText)
        val selected: ImageView = view.requireViewById<ImageView>(R.id.imgSelected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ThemeHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_theme, parent, false))

    override fun onBindViewHolder(holder: ThemeHolder, position: Int) {
        val item = getItem(position)
        holder.text.text = item.theme.name
        // normalizeHexColor shapes the average colour for Color.parseColor, which throws
        // IllegalArgumentException on a string it cannot parse.
        holder.background.setBackgroundColor(Color.parseColor(normalizeHexColor(item.theme.averageColor)))
        holder.selected.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        // The listener is replaced on every bind, so a tap always reports the item bound last.
        holder.itemView.setOnClickListener { onThemeClick(item) }
    }
}
