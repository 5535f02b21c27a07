package details

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.util.toColorInt
import com.velmerel.motivation.R
import com.velmerel.view.themes.editor.ThemeEditorDetailOption
import databinding.ItemPickerBinding

/**
 * The older editor's carousel of values for the selected text option: a font shows its name in its
 * typeface, a colour its swatch, the font-list entry an add icon. A tap hands on the item's view,
 * position and value.
 */
class ControllerPickerAdapter(
    private val onItemClick: (View, Int, ThemeEditorDetailOption) -> Unit,
) : RecyclerView.Adapter<ControllerPickerAdapter.ViewHolder>() {
    private var details: List<ThemeEditorDetailOption> = emptyList()
    private var selectedIndex = 0

    class ViewHolder(val binding: ItemPickerBinding) : RecyclerView.ViewHolder(binding.root)

    fun selectedIndex() = selectedIndex

    fun selectedDetail() = details[selectedIndex]

    /** Shows [details] with the one at [selectedIndex] selected (a data-set change, which the editor listens for). */
    fun updateDetails(details: List<ThemeEditorDetailOption>, selectedIndex: Int) {
        this.details = details
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }

    fun setSelectedIndex(index: Int) {
        val previous = selectedIndex
        selectedIndex = index
        notifyItemChanged(previous)
        notifyItemChanged(index)
    }

    override fun getItemCount() = details.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemPickerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val detail = details[position]
        with(holder.binding) {
            val context = root.context
            swatch.setImageDrawable(null)
            swatch.background = null
            label.text = ""
            when (detail) {
                is ThemeEditorDetailOption.TextFontOption -> {
                    label.text = detail.font.name
                    label.typeface = detail.font.getTypeface(context)
                }
                // Outlined in its stroke colour, so a light colour shows on a light panel.
                is ThemeEditorDetailOption.ColorOption -> swatch.background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(detail.color.toColorInt(context))
                    setStroke(4, detail.strokeColor.toColorInt(context))
                }
                ThemeEditorDetailOption.FontListOption -> swatch.setImageResource(R.drawable.ic_add)
                else -> Unit
            }
            swatch.visibility = if (detail is ThemeEditorDetailOption.TextFontOption) View.GONE else View.VISIBLE
            root.alpha = if (position == selectedIndex) 1f else 0.5f
            root.setOnClickListener { onItemClick(it, holder.bindingAdapterPosition, detail) }
        }
    }
}
