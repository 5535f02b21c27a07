package themes

import org.junit.Assert.assertEquals
import org.junit.Test
import theme.ThemeDetail
import themeeditor.OpacitySliderMapper

class TextOpacityTest {

    private fun theme(textColor: String) = ThemeDetail(
        id = "t", name = "t", font = "f", fontFile = "f.ttf", textColor = textColor, textSize = 20,
        alignment = "center", capitalization = "none", backgroundType = "color", createdAt = "",
        hasAudio = false, isEligibleForFree = true,
    )

    @Test
    fun theTextOpacityIsTheTextColoursAlphaAndTheSliderNeverReachesZero() {
        assertEquals(1f, textOpacityOf(theme("#112233")), 0f)
        assertEquals(0x80 / 255f, textOpacityOf(theme("#11223380")), 0f)

        val mapper = OpacitySliderMapper()
        assertEquals(0.2f, mapper.fromSliderValue(0f), 1e-6f)
        assertEquals(0f, mapper.toSliderValue(0.1f), 0f)
        assertEquals(0.6f, mapper.fromSliderValue(mapper.toSliderValue(0.6f)), 1e-6f)
    }
}
