package di

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velmerel.managers.ThemeManager
import com.velmerel.model.Theme
import com.velmerel.motivation.R

/**
 * The themes of the older views onboarding's theme step (view/onboarding/OnboardingSelectThemeActivity):
 * each row shows the theme's name in its text colour over its background, ticked when it is the
 * current theme; a tap hands the theme and its row to [onThemeClick].
 */
class OnboardingThemesAdapter(private val onThemeClick: (Theme, Int) -> Unit) :
    RecyclerView.Adapter<OnboardingThemesAdapter.ThemeHolder>() {

    private var themes: List<Theme> = emptyList()

    fun updateThemes(themes: List<Theme>) {
        this.themes = themes
        notifyDataSetChanged()
    }

    class ThemeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val background: ImageView = view.requireViewById<ImageView>(R.id.ivBackground)
        val text: TextView = view.requireViewById<TextView>(R.id.txtText)
        val selected: ImageView = view.requireViewById<ImageView>(R.id.imgSelected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ThemeHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_theme, parent, false))

    override fun getItemCount() = themes.size

    override fun onBindViewHolder(holder: ThemeHolder, position: Int) {
        val theme = themes[position]
        holder.text.text = theme.name
        holder.text.setTextColor(Color.parseColor(theme.getTextColor()))
        holder.background.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()))
        holder.selected.visibility = if (theme.name == ThemeManager.getTheme().name) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onThemeClick(theme, holder.bindingAdapterPosition) }
    }
}
