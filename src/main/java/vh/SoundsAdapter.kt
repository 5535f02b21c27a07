/*
 * Shows a list of SoundItems, each in a padded full-width CheckedTextView built in code. Rows are
 * diffed by id, then by equality. Because the check mark comes from each item's isSelected, the
 * caller moves it by submitting a new list.
 */
package vh

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import wh.SoundItem

/** The reminder sounds, the chosen one checked; a tap hands on the row's position. */
class SoundsAdapter(private val context: Context, private val listener: SoundSelectListener) :
    ListAdapter<SoundItem, SoundsAdapter.Holder>(Diff) {

    interface SoundSelectListener {
        fun onSoundSelected(position: Int)
    }

    class Holder(val text: CheckedTextView) : RecyclerView.ViewHolder(text)

    private object Diff : DiffUtil.ItemCallback<SoundItem>() {
        override fun areItemsTheSame(old: SoundItem, new: SoundItem) = old.id == new.id
        override fun areContentsTheSame(old: SoundItem, new: SoundItem) = old == new
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        CheckedTextView(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Converts 16 dp to pixels; at a density of 2.0 this is 32 px on each side.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.text.text = item.name
        holder.text.isChecked = item.isSelected
        // Passing 0 removes the drawable, so a recycled row that last showed a selected item loses
        // its check mark.
        holder.text.setCheckMarkDrawable(if (item.isSelected) android.R.drawable.checkbox_on_background else 0)
        // The position is read when the tap happens, not when the row is bound, so a row that has
        // moved since binding reports where it is now; while the row is being removed it can be
        // NO_POSITION (-1).
        holder.text.setOnClickListener { listener.onSoundSelected(holder.bindingAdapterPosition) }
    }
}
