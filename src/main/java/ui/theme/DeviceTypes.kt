package ui.theme

/**
 * Which look the screens take: the toon look (raised controls, cards, the Compose snackbar) or the
 * classic one. Screens ask it under the names below; each answers from the style toggles.
 */
object DeviceTypes {

    /** The style toggles outside a composition: the ones the theme gives when no skin sets them. */
    fun current(): StyleToggles = StyleToggles()

    fun deviceType(): StyleToggles = current()

    fun isToon(style: StyleToggles): Boolean = ui.theme.isToonStyle(style)

    fun isToonStyle(style: StyleToggles): Boolean = ui.theme.isToonStyle(style)

    fun usesToonStyle(style: StyleToggles): Boolean = ui.theme.isToonStyle(style)

    fun isTablet(style: StyleToggles): Boolean = ui.theme.isToonStyle(style)
}

/** DeviceTypes.isTablet, as the options screens import it. */
fun isTablet(style: StyleToggles): Boolean = isToonStyle(style)
