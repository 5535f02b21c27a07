/*
 * Shows each theme of the older theme section as one padded TextView row. The adapter diffs
 * submitted lists by theme id and passes a tap up to the screen as ThemeAction.ThemeSelected,
 * carrying the theme bound to that row.
 */
package xi

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.model.Theme
import li.ThemeAction

/** The older theme section's list: each theme's name; a tap hands on ThemeAction.ThemeSelected. */
class ThemeAdapter(private val onAction: (ThemeAction) -> Unit) :
    ListAdapter<Theme, ThemeAdapter.Holder>(Diff) {

    class Holder(val name: TextView) : RecyclerView.ViewHolder(name)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val theme = getItem(position)
        holder.name.text = theme.name
        // The listener captures this position's theme, so a recycled row is rebound with its new
        // theme before it can be tapped.
        holder.name.setOnClickListener { onAction(ThemeAction.ThemeSelected(theme)) }
    }

    private object Diff : DiffUtil.ItemCallback<Theme>() {
        override fun areItemsTheSame(oldItem: Theme, newItem: Theme) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Theme, newItem: Theme) = oldItem == newItem
    }
}
