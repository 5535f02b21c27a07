package app.skin

/**
 * A skin: the style toggles it sets, by key (see ui.theme.PracticeScreenState.applySkin).
 */
class SkinConfig(private val styles: Map<String, String> = emptyMap()) {

    /** The value the skin gives the style [key], or null when it leaves that style alone. */
    fun style(key: String): String? = styles[key]
}
