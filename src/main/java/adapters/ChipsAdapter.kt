/*
 * A ListAdapter that shows each Chip as a ChipView sized to its content. setItems submits a new
 * list, and the diff matches chips by label and rebinds one when its label or selection changes. A
 * tap reports the holder's current adapter position, not the position it was bound at.
 */
package adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.utils.customviews.ChipView

/** Chips of labels, the chosen ones selected; a tap hands on the chip's position. */
class ChipsAdapter(private val onChipClick: (Int) -> Unit) : ListAdapter<ChipsAdapter.Chip, ChipsAdapter.Holder>(Diff) {

    data class Chip(val label: String, val selected: Boolean)

    class Holder(val chip: ChipView) : RecyclerView.ViewHolder(chip)

    private object Diff : DiffUtil.ItemCallback<Chip>() {
        /**
         * Chips with the same label count as the same item, so duplicate labels in one list are
         * matched to each other by the diff.
         */
        override fun areItemsTheSame(old: Chip, new: Chip) = old.label == new.label
        override fun areContentsTheSame(old: Chip, new: Chip) = old == new
    }

    fun setItems(items: List<Chip>) = submitList(items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        ChipView(parent.context, null).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val chip = getItem(position)
        holder.chip.text = chip.label
        holder.chip.isSelected = chip.selected
        // The position is read when the tap happens, so it follows rows that later diffs have
        // moved.
        holder.chip.setOnClickListener { onChipClick(holder.bindingAdapterPosition) }
    }
}
