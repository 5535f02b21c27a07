/*
 * Checks that a colour parsed from #RRGGBBAA serializes back unchanged and converts to an Android
 * ARGB int with the alpha first.
 */
package app.common.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ColorKtTest {

    @Test
    fun aStoredRrggbbaaColourIsWrittenBackUnchangedAndDrawnWithItsAlphaInFront() {
        val context = RuntimeEnvironment.getApplication()
        val color = "#FF000080".toColorSpec()

        assertEquals("#FF000080", color.serialize())
        // The alpha 0x80 moves to the top byte, so #FF000080 becomes 0x80FF0000.
        assertEquals(0x80FF0000.toInt(), color.toColorInt(context))
        // Six digits with no alpha convert as fully opaque.
        assertEquals(0xFF112233.toInt(), "#112233".toColorSpec().toColorInt(context))
    }
}
