package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.content.AppIcon
import com.velmerel.motivation.R

/**
 * The app icons of the older views onboarding's icon step (view/onboarding/OnboardingThemeActivity):
 * each row shows the icon, marked while it is the selected one; a tap hands it to [onIconClick].
 */
class AppIconsAdapter(private val onIconClick: (AppIcon) -> Unit) :
    ListAdapter<AppIcon, AppIconsAdapter.IconHolder>(object : DiffUtil.ItemCallback<AppIcon>() {
        override fun areItemsTheSame(oldItem: AppIcon, newItem: AppIcon) = oldItem.name == newItem.name
        override fun areContentsTheSame(oldItem: AppIcon, newItem: AppIcon) = oldItem == newItem
    }) {

    class IconHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.requireViewById<ImageView>(R.id.imgIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        IconHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_icon, parent, false))

    override fun onBindViewHolder(holder: IconHolder, position: Int) {
        val appIcon = getItem(position)
        holder.icon.setImageResource(appIcon.icon)
        holder.itemView.isSelected = appIcon.iconSelected
        holder.itemView.setOnClickListener { onIconClick(appIcon) }
    }
}
