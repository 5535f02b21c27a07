package app.themes2

import app.content.FontSize
import com.velmerel.model.themes.ThemePreview
import theme.ThemeDetail

/**
 * The bundled default-motivation theme (the one DefaultThemes describes), used wherever no theme is
 * chosen or the chosen one cannot be found.
 */
object ThemeCatalog {
    private val default = ThemeDetail(
        id = "f90eea86-1091-46e0-ac34-8dd80978cdd8",
        name = "default-motivation",
        font = "Onest-SemiBold",
        fontFile = "Onest-SemiBold.ttf",
        textColor = "#FFFFFFFF",
        shadowColor = "#3C3837FF",
        stroke = "none",
        textSize = FontSize.XS.value,
        alignment = "center",
        capitalization = "capitalized",
        backgroundType = "image",
        createdAt = "",
        hasAudio = false,
        isEligibleForFree = true,
    )

    fun defaultTheme(): ThemeDetail = default

    fun defaultPreview(): ThemePreview = ThemePreview(id = default.id, name = default.name)
}
