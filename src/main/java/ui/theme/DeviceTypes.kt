package ui.theme

/**
 * Which look the screens take: the toon look (raised controls, cards, the Compose snackbar) or the
 * classic one. Screens ask it under the names below; each answers from the style toggles.
 */
object DeviceTypes {

    /** The style toggles outside a composition: the ones the theme gives when no skin sets them. */
    fun current(): PracticeScreenState = PracticeScreenState()

    fun deviceType(): PracticeScreenState = current()

    fun isToon(style: PracticeScreenState): Boolean = ui.theme.isToonStyle(style)

    fun isToonStyle(style: PracticeScreenState): Boolean = ui.theme.isToonStyle(style)

    fun usesToonStyle(style: PracticeScreenState): Boolean = ui.theme.isToonStyle(style)

    fun isTablet(style: PracticeScreenState): Boolean = ui.theme.isToonStyle(style)
}

/** DeviceTypes.isTablet, as the options screens import it. */
fun isTablet(style: PracticeScreenState): Boolean = isToonStyle(style)
