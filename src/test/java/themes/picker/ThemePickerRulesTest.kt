/*
 * Checks the theme picker's conversions: a mix becomes a picker item, and
 * ThemesPreview.resolveMixes turns a mix's ids into themes.
 */
package themes.picker

import com.velmerel.model.themes.CoverPreview
import com.velmerel.model.themes.ThemeMixesPreview
import com.velmerel.model.themes.ThemePreview
import com.velmerel.model.themes.ThemesPreview
import org.junit.Assert.assertEquals
import org.junit.Test
import theme.ThemeSelection

class ThemePickerRulesTest {

    @Test
    fun aMixBecomesAPickerItemWithItsCoverInTheUsersLanguage() {
        val mix = ThemeMixesPreview(
            sectionId = "calm",
            mixName = "Calm",
            themeCover = CoverPreview(source = "https://cdn/a/image_en_theme_category_1.png"),
            themeIds = listOf("t1", "t2"),
        )

        // From "pt-BR" only "pt" is used, so the cover's "image_en_" becomes "image_pt_".
        val item = mix.toWallpaperPickerItem("pt-BR")

        assertEquals("https://cdn/a/image_pt_theme_category_1.png", item.coverUrl)
        assertEquals(ThemeSelection.Mix("calm", listOf("t1", "t2"), "Calm"), item.selection)
        // The preview theme is the first of the mix's ids.
        assertEquals("t1", item.previewThemeId)
    }

    @Test
    fun aMixKeepsItsIdsOrderAndDropsIdsWithNoTheme() {
        val preview = ThemesPreview(
            themes = listOf(ThemePreview(id = "a"), ThemePreview(id = "b")),
            mixes = listOf(ThemeMixesPreview(sectionId = "m", themeIds = listOf("b", "x", "a"))),
        )

        // Of "b", "x", "a", only "b" and "a" have a theme. They come out in the mix's order, not
        // in the theme list's order of "a", "b".
        assertEquals(listOf("b", "a"), preview.resolveMixes().single().themesList.map { it.id })
    }
}
