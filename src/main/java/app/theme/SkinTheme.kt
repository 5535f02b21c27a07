package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import app.skin.SkinPalette

/**
 * Shows [content] in the colours of [palette] for the given appearance; without a palette, in the
 * app's own light or dark colours.
 */
@Composable
fun SkinTheme(palette: SkinPalette?, isDark: Boolean, content: @Composable () -> Unit) {
    val colors = palette?.colors(isDark) ?: chooseColors(isDark)
    CompositionLocalProvider(
        LocalColors provides colors,
        localDarkTheme provides isDark,
        content = content
    )
}
