package ui.theme

/**
 * The string table of toon icons: a toon style gives each name its icon, other styles none.
 */
object AppStrings {
    @JvmStatic
    fun get(style: StyleToggles, name: String): LocalizedString? =
        if (isToonStyle(style)) LocalizedString(kind = ColorSchemeKind.Paper, regionalVariant = null, name = name) else null

    @JvmStatic
    fun localized(style: StyleToggles, name: String): LocalizedString? = get(style, name)
}
