package app.ui.tables

import app.skin.Appearance
import app.skin.Persona
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SkinPickerStateTest {

    @Test
    fun aNewAppearanceLaysANewPageOverTheOldAndTheSameOneDoesNothing() {
        var systemDark = true
        val state = SkinPickerState(Persona.MINIMALIST, Appearance.LIGHT) { systemDark }
        assertFalse(state.isDark)

        assertFalse(state.selectPersona(Persona.MINIMALIST))
        assertFalse(state.selectAppearance(Appearance.LIGHT))
        assertEquals(1, state.transition.layers.size)

        assertTrue(state.selectAppearance(Appearance.AUTO))
        assertTrue(state.isDark)
        val page = state.transition.layers.last()
        assertEquals(SkinSnapshot(Persona.MINIMALIST, Appearance.AUTO, true), page.current)
        assertEquals(SkinSnapshot(Persona.MINIMALIST, Appearance.LIGHT, false), page.previous)

        systemDark = false
        assertFalse(state.isDark)
    }
}
