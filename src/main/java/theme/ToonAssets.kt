package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.common.util.getDrawableIdByName
import app.theme.Colors
import ui.theme.ColorSchemeKind
import ui.theme.PaletteColors
import ui.theme.StyleToggles
import ui.theme.isToonStyle

/**
 * The drawable a toon style shows for an asset key: "reminders/card" is the drawable
 * toon_reminders_card. Null outside the toon style or when the app has no such drawable.
 */
@Composable
fun StyleToggles.toonAsset(key: String): Int? {
    val context = LocalContext.current
    val id = remember(key) { context.getDrawableIdByName("toon_" + key.replace('/', '_')) }
    return if (isToonStyle(this) && id != 0) id else null
}

/** Whether [style] is the toon look (isToonStyle), under the name the deck screens read. */
fun isToonTheme(style: StyleToggles): Boolean = isToonStyle(style)

/**
 * The drawable of a styled illustration [key] ("results-flash-cards" is the toon asset
 * results_flash_cards): null outside the toon style or without one, when the screen draws its own.
 */
@Composable
fun illustrationFor(style: StyleToggles, key: String): Int? = style.toonAsset(key.replace('-', '_'))

/** The named palette [kind] of the scheme (Colors.palette), as the toon pieces read it. */
fun Colors.toon(kind: ColorSchemeKind): PaletteColors = palette(kind)
