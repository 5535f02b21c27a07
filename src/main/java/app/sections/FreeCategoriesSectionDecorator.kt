/*
 * Inserts a section of every repository category flagged isFree, passed to withInserted at index
 * 1. When no category is free, the sections are left untouched.
 */
package app.sections

import android.content.Context
import app.common.util.toArrayList
import app.common.util.withInserted
import app.content.Section
import app.content2.QuoteRepository
import app.resources.ResourceIds

class FreeCategoriesSectionDecorator(
    private val context: Context,
    private val repository: QuoteRepository,
) : SectionDecorator {
    override fun decorate(sections: List<Section>): List<Section> {
        // Filtering keeps the repository's order. The result is converted to an ArrayList before
        // it is handed to the Section.
        val freeCategories = repository.getAllCategories()
            .filter { it.isFree }
            .toArrayList()

        return if (freeCategories.isNotEmpty()) {
            sections.withInserted(
                atIndex = 1,
                Section(
                    name = context.getString(ResourceIds.freeCategoriesSectionTitle),
                    categories = freeCategories
                )
            )
        } else {
            sections
        }
    }
}
