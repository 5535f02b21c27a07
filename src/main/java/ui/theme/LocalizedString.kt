package ui.theme

/**
 * A toon icon of the string table: the palette [kind] it is tinted from and the drawable [name]
 * (with its [regionalVariant], if any) that its tile and icon images are looked up under.
 */
data class LocalizedString(
    val kind: ColorSchemeKind,
    val regionalVariant: String?,
    val name: String,
) {
    private val drawableName: String
        get() = (if (regionalVariant != null) "${name}_$regionalVariant" else name)
            .replace('/', '_').replace('-', '_').lowercase()

    /** The drawable that replaces the whole composed tile. */
    val tileImage: String get() = "toon_tile_$drawableName"

    /** The drawable drawn inside the tile. */
    val iconImage: String get() = "toon_icon_$drawableName"

    /** The palette the tile is tinted from. */
    val paletteKey: ColorSchemeKind get() = kind
}
