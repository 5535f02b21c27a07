package ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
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
}
