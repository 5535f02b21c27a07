/*
 * Checks that StyleToggles.applySkin takes the styles a SkinConfig names and leaves the rest at
 * their defaults.
 */
package ui.theme

import app.skin.SkinConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StyleTogglesTest {

    @Test
    fun aSkinSetsTheStylesItNamesByAKnownKeyAndTheOthersKeepTheirDefaults() {
        val styles = StyleToggles().applySkin(SkinConfig(mapOf("controls" to "raised", "surface" to "velvet")))

        assertEquals(ControlsStyle.Raised, styles.controls)
        // The skin gives surface "velvet", yet surface stays Flat.
        assertEquals(SurfaceStyle.Flat, styles.surface)
        assertEquals(ChipSelectionStyle.None, styles.chipSelection)
        assertTrue(isToonStyle(styles))
    }
}
