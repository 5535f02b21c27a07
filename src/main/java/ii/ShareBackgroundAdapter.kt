/*
 * Shows share choices as padded text rows of each item's content, handing a tapped item to
 * onSelect; subclasses style a row through bind.
 */
package ii

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.model.ShareItem

/** The share sheet's background list: a row each choice, showing its value; a tap hands the item on. */
open class ShareBackgroundAdapter(private val onSelect: (ShareItem) -> Unit) :
    RecyclerView.Adapter<ShareBackgroundAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var items: List<ShareItem> = emptyList()

    fun setItems(items: List<ShareItem>) {
        this.items = items
        /**
         * Every row is redrawn, as the new list is not compared with the old one.
         */
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = item.content
        // Runs after the text is set, so a subclass can restyle the shown content, as
        // ShareFontAdapter does by setting its typeface.
        bind(holder.text, item)
        holder.text.setOnClickListener { onSelect(item) }
    }

    protected open fun bind(view: TextView, item: ShareItem) {}
}
