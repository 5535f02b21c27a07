package vh

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.model.Routine

/**
 * The reminder routines, a row each: its time and categories (a tap opens it; a premium one only for
 * a premium user, which the screen decides) and a switch that turns it on or off.
 */
class RoutinesAdapter(isPremium: Boolean, private val onAction: (Action) -> Unit) :
    ListAdapter<RoutinesAdapter.Item, RoutinesAdapter.Holder>(Diff) {

    var isPremium: Boolean = isPremium
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    sealed class Item {
        data class RoutineItem(val routine: Routine) : Item()
    }

    sealed class Action {
        class OpenRoutine(val routine: Routine) : Action()
        class ToggleDay(val routine: Routine, val enabled: Boolean) : Action()
        object Add : Action()
    }

    class Holder(val row: LinearLayout, val text: TextView, val switch: Switch) : RecyclerView.ViewHolder(row)

    private object Diff : DiffUtil.ItemCallback<Item>() {
        override fun areItemsTheSame(old: Item, new: Item) =
            (old as Item.RoutineItem).routine.routineId == (new as Item.RoutineItem).routine.routineId
        override fun areContentsTheSame(old: Item, new: Item) = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val text = TextView(context).apply { layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f) }
        val switch = Switch(context)
        val row = LinearLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(padding, padding, padding, padding)
            addView(text)
            addView(switch)
        }
        return Holder(row, text, switch)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val routine = (getItem(position) as Item.RoutineItem).routine
        val context = holder.row.context
        holder.text.text = listOf(routine.getStartTime(context), routine.getTitle(context), routine.getWeekDays(context))
            .filter { it.isNotEmpty() }.joinToString("\n")
        holder.switch.setOnCheckedChangeListener(null)
        holder.switch.isChecked = routine.isActive
        holder.switch.isEnabled = isPremium || !routine.isPremium
        holder.switch.setOnCheckedChangeListener { _, checked -> onAction(Action.ToggleDay(routine, checked)) }
        holder.row.setOnClickListener { onAction(Action.OpenRoutine(routine)) }
    }
}
