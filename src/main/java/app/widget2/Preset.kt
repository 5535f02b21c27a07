package app.widget2

import app.util.AppInstallChecker
import com.velmerel.managers.ServiceLocator
import ui.theme.ColorSchemeKind

/**
 * A style of the word widget: the palette it is drawn in, its artwork and its font (a font
 * resource name). Widget.stylePreset stores the id.
 */
enum class Preset(val id: String, val colorScheme: ColorSchemeKind, val artwork: ArtKind?, val font: String?) {
    Paper("paper", ColorSchemeKind.Paper, null, "nunito"),
    Mint("mint", ColorSchemeKind.Mint, null, "nunito"),
    Butter("butter", ColorSchemeKind.Butter, null, "nunito"),
    Lilac("lilac", ColorSchemeKind.Lilac, null, "nunito"),
    Coral("coral", ColorSchemeKind.Coral, null, "nunito"),
    Sky("sky", ColorSchemeKind.Sky, null, "nunito"),
    Meadow("meadow", ColorSchemeKind.Sky, ArtKind.Meadow, "nunito"),
    Ink("ink", ColorSchemeKind.Ink, null, "nunito");

    companion object {
        /** The presets in the order the style picker shows them. */
        fun all(): List<Preset> = entries

        /** The preset stored under [id]; an unknown or missing id gives the first one. */
        fun fromId(id: String?): Preset = entries.firstOrNull { it.id == id } ?: Paper

        /** The stored preset, or without one the default for the light or dark mode. */
        fun fromStyle(style: String?, isDarkMode: Boolean): Preset =
            if (style == null) (if (isDarkMode) Ink else Paper) else fromId(style)

        /**
         * fromStyle for the stored mode setting: 0 is light, 1 dark, and any other value follows
         * the system.
         */
        fun resolve(style: String?, modeSelected: Int): Preset = fromStyle(
            style,
            when (modeSelected) {
                0 -> false
                1 -> true
                else -> AppInstallChecker.isDarkModeEnabled(ServiceLocator.context)
            }
        )
    }
}
