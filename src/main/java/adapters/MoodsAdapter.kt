package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.model.MoodItem
import com.velmerel.motivation.R

/** A mood row of the older views onboarding's mood check, and whether it is the picked one. */
data class MoodListItem(val data: MoodItem, val isSelected: Boolean)

/** A row of a mood or reason list (icon and name), marked selected as its list says. */
class MoodRowHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val icon: ImageView = view.requireViewById<ImageView>(R.id.imgMood)
    private val name: TextView = view.requireViewById<TextView>(R.id.txtMood)

    fun bind(mood: MoodItem, selected: Boolean, onClick: (MoodItem) -> Unit) {
        icon.setImageResource(mood.icon)
        name.text = mood.name
        itemView.isSelected = selected
        itemView.setOnClickListener { onClick(mood) }
    }

    companion object {
        fun create(context: Context, parent: ViewGroup) =
            MoodRowHolder(LayoutInflater.from(context).inflate(R.layout.item_mood, parent, false))
    }
}

/** The moods of the older views onboarding's mood check (view/onboarding/OnboardingMoodCheckActivity); one is picked at a time. */
class MoodsAdapter(private val context: Context, private val onMoodClick: (MoodItem) -> Unit) :
    RecyclerView.Adapter<MoodRowHolder>() {

    private var items: List<MoodListItem> = emptyList()

    fun setItems(items: List<MoodListItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setSelectedMood(mood: MoodItem) {
        items = items.map { it.copy(isSelected = it.data.id == mood.id) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MoodRowHolder.create(context, parent)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: MoodRowHolder, position: Int) =
        holder.bind(items[position].data, items[position].isSelected, onMoodClick)
}

/** The reasons of the older views onboarding's mood reason step (view/onboarding/OnboardingMoodReasonActivity); several may be picked. */
class MoodReasonsAdapter(
    private val context: Context,
    private val onReasonClick: (MoodItem) -> Unit,
    private var selectedReasons: List<String>,
) : RecyclerView.Adapter<MoodRowHolder>() {

    private var items: List<MoodItem> = emptyList()

    fun setItems(items: List<MoodItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setSelectedReasons(selectedReasons: List<String>) {
        this.selectedReasons = selectedReasons
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MoodRowHolder.create(context, parent)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: MoodRowHolder, position: Int) =
        holder.bind(items[position], items[position].id in selectedReasons, onReasonClick)
}
