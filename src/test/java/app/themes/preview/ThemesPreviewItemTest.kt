/*
 * Checks ThemesPreviewItem.prependThemeItem. An item already in the first section moves to its
 * front instead of being added again, and the passed copy, with its selection, takes the old one's
 * place.
 */
package app.themes.preview

import com.velmerel.model.themes.ThemePreview
import org.junit.Assert.assertEquals
import org.junit.Test

class ThemesPreviewItemTest {

    /**
     * Builds a ThemeItem around a preview that has only its id set.
     */
    private fun item(id: String) = ThemeItem(ThemePreview(id = id))

    @Test
    fun aPrependedThemeMovesToTheFrontOfTheFirstSectionOnce() {
        val preview = ThemesPreviewItem(
            sections = listOf(ThemeSectionItem("s", "S", listOf(item("a"), item("b"), item("c")))),
            filters = emptyList(),
            mixes = emptyList(),
        )

        val result = preview.prependThemeItem(item("b").copy(isSelected = true))

        assertEquals(listOf("b", "a", "c"), result.sections.single().themes.map { it.themePreview.id })
        assertEquals(true, result.sections.single().themes.first().isSelected)
    }
}
