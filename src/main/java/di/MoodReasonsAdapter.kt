/*
 * A RecyclerView adapter that builds each row in code as a CheckedTextView, one per MoodItem, with
 * no layout file. The selection is a list of ids kept apart from the items, and a row is checked
 * when its item's id is in that list. A tap never changes the selection here; it only hands the
 * reason to the callback.
 */
package di

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.model.MoodItem

/** The reasons for a mood, each a row that shows whether it is selected; a tap hands the reason on. */
class MoodReasonsAdapter(
    private val context: Context,
    private val onReasonClick: (MoodItem) -> Unit,
    selectedIds: List<String>
) : RecyclerView.Adapter<MoodReasonsAdapter.Holder>() {

    private var items: List<MoodItem> = emptyList()
    private var selectedIds: List<String> = selectedIds.toList()

    class Holder(val text: CheckedTextView) : RecyclerView.ViewHolder(text)

    fun setItems(items: List<Any>) {
        // Entries that are not MoodItems are dropped, so positions count only the reasons. The
        // whole list is redrawn.
        this.items = items.filterIsInstance<MoodItem>()
        notifyDataSetChanged()
    }

    fun setSelectedIds(ids: List<String>) {
        selectedIds = ids.toList()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        CheckedTextView(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setCheckMarkDrawable(android.R.drawable.checkbox_off_background)
            // Converts 16dp to pixels for the screen's density; for example, density 3 gives 48px.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val reason = items[position]
        holder.text.text = reason.name
        holder.text.isChecked = reason.id in selectedIds
        // The check drawable is set again on every bind because a recycled view may still show the
        // box from the row it held before.
        holder.text.setCheckMarkDrawable(
            if (holder.text.isChecked) android.R.drawable.checkbox_on_background else android.R.drawable.checkbox_off_background
        )
        holder.text.setOnClickListener { onReasonClick(reason) }
    }
}
