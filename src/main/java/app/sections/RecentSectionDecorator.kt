/*
 * Passes a section holding every category from CategoryManager.getAllCategories to withInserted at
 * index 0. When that list is empty, the sections are returned unchanged.
 */
package app.sections

import android.content.Context
import app.content.Section
import app.common.util.withInserted
import app.resources.ResourceIds
import com.velmerel.managers.CategoryManager

class RecentSectionDecorator(private val context: Context) : SectionDecorator {
    override fun decorate(sections: List<Section>): List<Section> {
        val categories = CategoryManager.getAllCategories()
        if (categories.isNotEmpty()) {
            return sections.withInserted(0, Section(context.getString(ResourceIds.recentSectionTitle), categories))
        }
        return sections
    }
}
