package ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import app.theme.Colors
import app.theme.LocalColors
import app.theme.TextStyles

/**
 * Singleton holder. Each getter reads one value from the composition, so it must be called from a
 * running composition. Colours and text styles are those of the app theme (app.theme), so both
 * themes show the same look.
 */
object AppTheme {

    val colorScheme: Colors
        @Composable @ReadOnlyComposable get() = LocalColors.current

    /**
     * The same scheme as colorScheme, under the name some screens read.
     */
    val colors: Colors
        @Composable @ReadOnlyComposable get() = LocalColors.current

    val typography: TextStyles
        @Composable @ReadOnlyComposable get() = app.theme.AppTheme.typography

    val shapes: AppShapes
        @Composable @ReadOnlyComposable get() = LocalAppShapes.current

    val dimensions: AppDimens
        @Composable @ReadOnlyComposable get() = LocalAppDimens.current

    /**
     * The same sizes as dimensions, under the names some screens read.
     */
    val borders: AppDimens
        @Composable @ReadOnlyComposable get() = LocalAppDimens.current

    val sizes: AppDimens
        @Composable @ReadOnlyComposable get() = LocalAppDimens.current

    /**
     * The same sizes as dimensions, under the name some screens read for border widths.
     */
    val borderWidths: AppDimens
        @Composable @ReadOnlyComposable get() = LocalAppDimens.current

    /**
     * The style toggles (flat or raised controls, gloss, mascots...): a skin sets them, else each
     * keeps its default.
     */
    val style: StyleToggles
        @Composable @ReadOnlyComposable get() = LocalScreenStyles.current

    /**
     * The same toggles as style, under the name some screens read.
     */
    val styles: StyleToggles
        @Composable @ReadOnlyComposable get() = LocalScreenStyles.current

    /**
     * The same toggles as style, under the name the deck screens read.
     */
    val config: StyleToggles
        @Composable @ReadOnlyComposable get() = LocalScreenStyles.current

    /**
     * The same sizes as dimensions, under the name the options screens read.
     */
    val dimens: AppDimens
        @Composable @ReadOnlyComposable get() = LocalAppDimens.current

    /**
     * The same toggles as style, under the names the options and challenge screens read (their
     * "tablet" layout is the toon look, see DeviceTypes).
     */
    val windowSize: StyleToggles
        @Composable @ReadOnlyComposable get() = LocalScreenStyles.current

    val appearance: StyleToggles
        @Composable @ReadOnlyComposable get() = LocalScreenStyles.current
}

/**
 * Static local: without a provider, every style keeps its default.
 */
val LocalScreenStyles = staticCompositionLocalOf { StyleToggles() }
