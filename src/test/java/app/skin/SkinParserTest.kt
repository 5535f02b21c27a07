package app.skin

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ui.theme.ThemeSizes

@RunWith(RobolectricTestRunner::class)
class SkinParserTest {

    @Test
    fun aSkinFileGivesItsStylesColoursAndSizesOverTheTheme() {
        val skin = SkinParser.parseSkin(
            """{"styles":{"surface":"gloss"},"colors":{"accent":"#FF112233"},
               "darkColors":{"accent":"#FF445566"},"sizes":{"iconGap":9}}"""
        )
        assertEquals("gloss", skin.style("surface"))
        assertEquals(Color(0xFF112233), skin.brush("accent", isDark = false))
        assertEquals(Color(0xFF445566), skin.brush("accent", isDark = true))

        val sizes = applySkinToSizes(ThemeSizes(), skin)!!
        assertEquals(9.dp, sizes.iconGap)
        assertEquals(ThemeSizes().topStart, sizes.topStart)
        assertNull(applySkinToShapes(ui.theme.AppShapes(), skin))
    }
}
