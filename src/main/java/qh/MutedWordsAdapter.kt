/*
 * Shows a list of words in a RecyclerView, with one plain TextView per row built in code.
 * ListAdapter diffs each submitted list through Diff and compares words by equality. Each bound
 * row reports taps to the listener with the row's current adapter position.
 */
package qh

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** The muted words, one a row; a tap on a row is handed to the listener with its position. */
class MutedWordsAdapter(private val listener: OnMutedWordClickListener) :
    ListAdapter<String, MutedWordsAdapter.Holder>(Diff) {

    interface OnMutedWordClickListener {
        fun onWordClick(position: Int)
        fun onWordDismissed(position: Int)
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * A word is its own identity, so two equal words count as the same item in the diff.
     */
    private object Diff : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(old: String, new: String) = old == new
        override fun areContentsTheSame(old: String, new: String) = old == new
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 16 dp converted to pixels and truncated, e.g. 24 px at density 1.5.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = getItem(position)
        // bindingAdapterPosition is read at tap time rather than captured at bind time, so a row
        // moved by a later diff reports where it is now; it is RecyclerView.NO_POSITION while the
        // row is being removed.
        holder.text.setOnClickListener { listener.onWordClick(holder.bindingAdapterPosition) }
    }
}
