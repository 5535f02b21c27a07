/*
 * An adapter that keeps one Options snapshot. submit replaces it and redraws every row, while
 * setSelectedIndex only changes the stored index. Each row is a bare square View whose background
 * is an oval drawn from its option. A tap is resolved to the row's current position and to the
 * option at that index in the current list.
 */
package adapters

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.util.toColorInt
import com.velmerel.view.themes.editor.ThemeEditorDetailOption

/**
 * The older theme editor's colour carousel: a round swatch for each colour option, ringed in its
 * stroke colour. A tap hands the swatch, its position and its option to [onItemClick].
 */
class ColorPickerAdapter(
    private val onItemClick: (View, Int, ThemeEditorDetailOption) -> Unit
) : RecyclerView.Adapter<ColorPickerAdapter.ViewHolder>() {

    /** The options shown, and the index of the selected one (-1 for none). */
    data class Options(val items: List<ThemeEditorDetailOption>, val selectedIndex: Int)

    private var options = Options(emptyList(), -1)

    fun items(): List<ThemeEditorDetailOption> = options.items

    fun options(): Options = options

    @SuppressLint("NotifyDataSetChanged")
    fun submit(items: List<ThemeEditorDetailOption>) {
        // A new list always starts with no selection (-1).
        options = Options(items, -1)
        notifyDataSetChanged()
    }

    fun setSelectedIndex(index: Int) {
        // Nothing is notified and binding never reads selectedIndex, so the change is seen only by
        // callers of options().
        options = options.copy(selectedIndex = index)
    }

    override fun getItemCount() = options.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 48dp in pixels, truncated by toInt: density 2.0 gives 96 px, and density 1.5 gives 72.
        val size = (48 * parent.resources.displayMetrics.density).toInt()
        return ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(size, size) })
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.itemView
        // An option that isn't a ColorOption gets a plain oval with no fill and no ring.
        val option = options.items[position] as? ThemeEditorDetailOption.ColorOption
        view.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            if (option != null) {
                setColor(option.color.toColorInt(view.context))
                // The ring is 2dp wide, for example 6 px at density 3.0.
                setStroke((2 * view.resources.displayMetrics.density).toInt(), option.strokeColor.toColorInt(view.context))
            }
        }
        view.setOnClickListener {
            val index = holder.bindingAdapterPosition
            // A row being removed reports NO_POSITION, and its tap is dropped. The option is
            // looked up now, from the current list.
            if (index != RecyclerView.NO_POSITION) onItemClick(it, index, options.items[index])
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
