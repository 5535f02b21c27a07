package details

import android.graphics.drawable.GradientDrawable
import android.view.View
import app.common.util.toColorInt
import com.velmerel.motivation.R
import com.velmerel.view.themes.editor.ThemeEditorDetailOption
import picker.PickerAdapter

/**
 * The older editor's carousel of values for the selected text option: a font shows its name in its
 * typeface, a colour its swatch, the font-list entry an add icon. A tap hands on the item's view,
 * position and value.
 */
class ControllerPickerAdapter(
    private val onItemClick: (View, Int, ThemeEditorDetailOption) -> Unit,
) : PickerAdapter<ThemeEditorDetailOption>() {

    fun selectedDetail() = selectedItem()

    fun updateDetails(details: List<ThemeEditorDetailOption>, selectedIndex: Int) = update(details, selectedIndex)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val detail = items[position]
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
            root.setOnClickListener { onItemClick(it, holder.bindingAdapterPosition, detail) }
        }
    }
}
