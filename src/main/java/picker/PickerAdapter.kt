package picker

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemPickerBinding

/**
 * The older editor's carousels over item_picker: the items shown and the selected one, which
 * stands out (the others are dimmed). The adapters fill in each item's views.
 */
abstract class PickerAdapter<T> : RecyclerView.Adapter<PickerAdapter.ViewHolder>() {
    protected var items: List<T> = emptyList()
        private set
    private var selectedIndex = 0

    class ViewHolder(val binding: ItemPickerBinding) : RecyclerView.ViewHolder(binding.root)

    fun selectedIndex() = selectedIndex

    fun selectedItem() = items[selectedIndex]

    /** Shows [items] with the one at [selectedIndex] selected (a data-set change, which the editor listens for). */
    @SuppressLint("NotifyDataSetChanged")
    protected fun update(items: List<T>, selectedIndex: Int) {
        this.items = items
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }

    fun setSelectedIndex(index: Int) {
        val previous = selectedIndex
        selectedIndex = index
        notifyItemChanged(previous)
        notifyItemChanged(index)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemPickerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.root.alpha = if (position == selectedIndex) 1f else 0.5f
    }
}
