package options

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.util.toColorInt
import com.velmerel.view.themes.editor.ThemeEditorOption
import databinding.ItemPickerBinding

/**
 * The older editor's carousel of text options (font, colour, shadow): each shows its name, a
 * colour option also its colour; the selected one stands out. A tap hands on the item's view and
 * position.
 */
class OptionsAdapter(private val onItemClick: (View, Int) -> Unit) : RecyclerView.Adapter<OptionsAdapter.ViewHolder>() {
    private var options: List<ThemeEditorOption> = emptyList()
    private var selectedIndex = 0

    class ViewHolder(val binding: ItemPickerBinding) : RecyclerView.ViewHolder(binding.root)

    fun options() = options

    fun selectedIndex() = selectedIndex

    fun selectedOption() = options[selectedIndex]

    fun updateOptions(options: List<ThemeEditorOption>, selectedIndex: Int = 0) {
        this.options = options
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }

    fun setSelectedIndex(index: Int) {
        val previous = selectedIndex
        selectedIndex = index
        notifyItemChanged(previous)
        notifyItemChanged(index)
    }

    override fun getItemCount() = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemPickerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = options[position]
        val color = when (option) {
            is ThemeEditorOption.Color -> option.color
            is ThemeEditorOption.ShadowColor -> option.color
            is ThemeEditorOption.Font -> null
        }
        with(holder.binding) {
            label.setText(option.label())
            swatch.visibility = if (color != null) View.VISIBLE else View.GONE
            color?.let { swatch.setBackgroundColor(it.toColorInt(root.context)) }
            root.alpha = if (position == selectedIndex) 1f else 0.5f
            root.setOnClickListener { onItemClick(it, holder.bindingAdapterPosition) }
        }
    }
}
