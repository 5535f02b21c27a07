package jh

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.model.Quote

/** What a row of the own quotes list asks for, by its position in the list. */
sealed class QuoteEvent(val position: Int) {
    class ShareEvent(position: Int) : QuoteEvent(position)
    class AddToCollectionEvent(position: Int) : QuoteEvent(position)
    class RemoveFromCollectionEvent(position: Int) : QuoteEvent(position)
    class CopyEvent(position: Int) : QuoteEvent(position)
    class OptionsEvent(position: Int) : QuoteEvent(position)
    class DeleteEvent(position: Int) : QuoteEvent(position)
    class CopyQuoteEvent(position: Int) : QuoteEvent(position)
}

/**
 * The own quotes, each row its text (at most [maxLines] lines) and author: a tap asks for the
 * quote's options, a long press shares it.
 */
class QuotesAdapter(
    private val onEvent: (QuoteEvent) -> Unit,
    private val maxLines: Int
) : RecyclerView.Adapter<QuotesAdapter.Holder>() {

    private var items: List<Quote> = emptyList()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setItems(items: List<Quote>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val quote = items[position]
        holder.text.maxLines = maxLines
        holder.text.text = if (quote.author.isEmpty()) quote.text else "${quote.text}\n${quote.author}"
        holder.text.setOnClickListener { onEvent(QuoteEvent.OptionsEvent(holder.bindingAdapterPosition)) }
        holder.text.setOnLongClickListener { onEvent(QuoteEvent.ShareEvent(holder.bindingAdapterPosition)); true }
    }
}
