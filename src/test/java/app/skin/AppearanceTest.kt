package app.skin

import org.junit.Assert.assertEquals
import org.junit.Test

class AppearanceTest {

    @Test
    fun theStoredModeGivesTheAppearanceAndBack() {
        assertEquals(Appearance.LIGHT, Appearance.of(0))
        assertEquals(Appearance.DARK, Appearance.fromId(1))
        // The unset mode (999) and any other value follow the system.
        assertEquals(Appearance.AUTO, Appearance.of(999))
        assertEquals(Appearance.AUTO, Appearance.of(2))
        assertEquals(Appearance.DARK, Appearance.of(Appearance.DARK.value))
    }
}
