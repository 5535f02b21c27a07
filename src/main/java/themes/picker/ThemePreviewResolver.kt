/*
 * Rebuilds each filter, mix and section of a themes preview so that its themesList holds the
 * matching theme objects, looked up by id in the preview's own themes list.
 */
package themes.picker

import com.velmerel.model.themes.ThemeFiltersPreview
import com.velmerel.model.themes.ThemeMixesPreview
import com.velmerel.model.themes.ThemeSectionPreview
import com.velmerel.model.themes.ThemesPreview

fun ThemesPreview.resolveFilters(): List<ThemeFiltersPreview> {
    // The result follows the order of themeIds. An id with no matching theme is dropped, and a
    // repeated id repeats the theme. Each lookup scans the whole themes list.
    return filters.map { filter ->
        filter.copy(
            themesList = filter.themeIds.mapNotNull { id ->
                themes.firstOrNull { it.id == id }
            }
        )
    }
}

fun ThemesPreview.resolveMixes(): List<ThemeMixesPreview> {
    return mixes.map { mix ->
        mix.copy(
            themesList = mix.themeIds.mapNotNull { id ->
                themes.firstOrNull { it.id == id }
            }
        )
    }
}

fun ThemesPreview.resolveSections(): List<ThemeSectionPreview> {
    return sections.map { section ->
        section.copy(
            themesList = section.themeIds.mapNotNull { id ->
                themes.firstOrNull { it.id == id }
            }
        )
    }
}
