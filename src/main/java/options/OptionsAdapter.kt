package options

import android.view.View
import app.common.util.toColorInt
import com.velmerel.view.themes.editor.ThemeEditorOption
import picker.PickerAdapter

/**
 * The older editor's carousel of text options (font, colour, shadow): each shows its name, a
 * colour option also its colour; the selected one stands out. A tap hands on the item's view and
 * position.
 */
class OptionsAdapter(private val onItemClick: (View, Int) -> Unit) : PickerAdapter<ThemeEditorOption>() {

    fun options() = items

    fun selectedOption() = selectedItem()

    fun updateOptions(options: List<ThemeEditorOption>, selectedIndex: Int = 0) = update(options, selectedIndex)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val option = items[position]
        val color = when (option) {
            is ThemeEditorOption.Color -> option.color
            is ThemeEditorOption.ShadowColor -> option.color
            is ThemeEditorOption.Font -> null
        }
        with(holder.binding) {
            label.setText(option.label())
            swatch.visibility = if (color != null) View.VISIBLE else View.GONE
            color?.let { swatch.setBackgroundColor(it.toColorInt(root.context)) }
            root.setOnClickListener { onItemClick(it, holder.bindingAdapterPosition) }
        }
    }
}
