/*
 * Removes categories whose id appears in a slug list from every section. Sections with none of
 * those ids are left as they are. The list defaults to a single slug.
 */
package app.sections

import app.content.Section

class BannedCategoriesSectionDecorator(private val bannedSlugs: List<String> = DEFAULT_BANNED_SLUGS) :
    SectionDecorator {

    override fun decorate(sections: List<Section>): List<Section> {
        return sections.map { section ->
            if (section.containsBanned(bannedSlugs)) {
                section.withoutBanned(bannedSlugs)
            } else {
                section
            }
        }
    }

    private fun Section.containsBanned(slugs: List<String>): Boolean {
        return categories.any { it.id in slugs }
    }

    private fun Section.withoutBanned(slugs: List<String>): Section {
        // With category ids [a, feeling-sassy] and the default list, the copied section keeps only
        // [a].
        val filteredCategories = categories.filterNot { it.id in slugs }
        return copy(categories = filteredCategories)
    }

    companion object {
        private val DEFAULT_BANNED_SLUGS = listOf("feeling-sassy")
    }
}
