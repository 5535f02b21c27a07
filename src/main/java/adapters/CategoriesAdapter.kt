package adapters

import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.model.Category
import com.velmerel.motivation.R

/** A row of the category mix selector: a topic, a collection, or the row that shows the collections. */
sealed class ListItem {
    data class CategoryItem(val category: Category) : ListItem()
    data class CollectionItem(val category: Category) : ListItem()
    object Footer : ListItem()
}

/**
 * The category mix selector's list: each topic or collection by its title, ticked when it is in
 * the mix, and the collections row; a tap hands the row's item to the listener.
 */
class CategoriesAdapter(private var listener: ((Any) -> Unit)?) :
    ListAdapter<ListItem, CategoriesAdapter.Holder>(Diff) {

    class Holder(val row: CheckedTextView) : RecyclerView.ViewHolder(row)

    fun setListener(listener: ((Any) -> Unit)?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(CheckedTextView(parent.context).apply { setPadding(32, 24, 32, 24) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        val category = when (item) {
            is ListItem.CategoryItem -> item.category
            is ListItem.CollectionItem -> item.category
            ListItem.Footer -> null
        }
        holder.row.text = category?.title ?: holder.row.context.getString(R.string.collections)
        holder.row.isChecked = category?.isSelected == true
        holder.row.setCheckMarkDrawable(if (holder.row.isChecked) android.R.drawable.checkbox_on_background else 0)
        holder.row.setOnClickListener { listener?.invoke(item) }
    }

    private object Diff : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem) = when {
            oldItem is ListItem.CategoryItem && newItem is ListItem.CategoryItem -> oldItem.category.id == newItem.category.id
            oldItem is ListItem.CollectionItem && newItem is ListItem.CollectionItem -> oldItem.category.id == newItem.category.id
            else -> oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem) = oldItem == newItem
    }
}
