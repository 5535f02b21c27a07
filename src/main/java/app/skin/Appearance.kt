package app.skin

/**
 * The light/dark choice of the skins screens, stored as the mode of SettingsManager: 0 forces light,
 * 1 forces dark, any other value follows the system.
 */
enum class Appearance(val id: String, val value: Int) {
    AUTO("auto", 999),
    LIGHT("light", 0),
    DARK("dark", 1);

    companion object {
        fun of(value: Int): Appearance = when (value) {
            0 -> LIGHT
            1 -> DARK
            else -> AUTO
        }

        fun fromId(value: Int): Appearance = of(value)
    }
}
