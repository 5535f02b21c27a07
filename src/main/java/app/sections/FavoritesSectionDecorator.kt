/*
 * Adds a favorites section made of CategoryManager's recent categories, passed to withInserted at
 * index 1, once at least five of them exist.
 */
package app.sections

import android.content.Context
import app.common.util.withInserted
import app.content.Section
import app.resources.ResourceIds
import com.velmerel.managers.CategoryManager

class FavoritesSectionDecorator(private val context: Context) : SectionDecorator {
    override fun decorate(sections: List<Section>): List<Section> {
        val minimumFavorites = 5

        // The recent list is fetched again for the section itself. With four recent entries the
        // input list is returned unchanged.
        return if (CategoryManager.getRecentCategories().size >= minimumFavorites) {
            sections.withInserted(
                atIndex = 1,
                Section(
                    name = context.getString(ResourceIds.favoritesSectionTitle),
                    categories = CategoryManager.getRecentCategories()
                )
            )
        } else {
            sections
        }
    }
}
