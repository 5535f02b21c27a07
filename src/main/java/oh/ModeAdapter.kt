/*
 * Shows each string in items as a plain padded TextView row and reports taps to the listener by
 * adapter position. Rows are built in code, without a layout file.
 */
package oh

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The app's display modes (light, dark, the system's), one a row; a tap hands on the row's position. */
class ModeAdapter(private val items: ArrayList<String>, private val listener: Listener) :
    RecyclerView.Adapter<ModeAdapter.Holder>() {

    interface Listener {
        fun onModeSelected(position: Int)
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Converts 16 dp to pixels for the screen density, for example 16 × 2.0 = 32 px.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = items[position]
        // bindingAdapterPosition is read at tap time, so a row that has moved reports its current
        // position.
        holder.text.setOnClickListener { listener.onModeSelected(holder.bindingAdapterPosition) }
    }
}
