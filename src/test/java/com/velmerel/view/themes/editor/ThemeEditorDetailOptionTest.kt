/*
 * A plain JUnit test with no Android runtime. It shows that colour options compare equal by colour
 * alone, whatever their stroke and hex letter case, while a colour one step away, FFFFFE against
 * FFFFFF, is not equal.
 */
package com.velmerel.view.themes.editor

import app.common.util.ColorSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class ThemeEditorDetailOptionTest {

    @Test
    fun colourOptionsAreEqualByTheirColourAloneWhateverTheStroke() {
        val white = ThemeEditorDetailOption.ColorOption(ColorSpec.Hex("#ffffff"), strokeColor = ColorSpec.Hex("#000000"))

        assertEquals(ThemeEditorDetailOption.ColorOption(ColorSpec.Hex("#FFFFFF")), white)
        assertNotEquals(ThemeEditorDetailOption.ColorOption(ColorSpec.Hex("#FFFFFE")), white)
    }
}
