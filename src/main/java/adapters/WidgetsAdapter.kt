package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.model.Widget
import com.velmerel.motivation.R

/**
 * The home-screen widgets of the older views widgets list (view/widget/WidgetsActivity): each row
 * shows the widget's name (its type while it has none); a tap hands the widget to [onWidgetClick].
 */
class WidgetsAdapter(
    private val widgets: List<Widget>,
    private val context: Context,
    private val onWidgetClick: (Widget) -> Unit,
) : RecyclerView.Adapter<WidgetsAdapter.WidgetHolder>() {

    class WidgetHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.requireViewById<TextView>(R.id.txtWidgetName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        WidgetHolder(LayoutInflater.from(context).inflate(R.layout.item_list_widget, parent, false))

    override fun getItemCount() = widgets.size

    override fun onBindViewHolder(holder: WidgetHolder, position: Int) {
        val widget = widgets[position]
        holder.name.text = widget.name.ifEmpty { widget.type.name }
        holder.itemView.setOnClickListener { onWidgetClick(widget) }
    }
}
