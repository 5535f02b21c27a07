package app.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.dp
import ui.theme.AppDimens
import ui.theme.LocalAppDimens

/**
 * Reads theme values from composition locals. Each local falls back to the default factory below
 * when no provider sets it.
 */
object AppTheme {

    /**
     * Composition Locals and its default values.
     * These are static locals, so providing a new value recomposes everything under the provider,
     * not only the readers.
     */
    private val typographyLocal: ProvidableCompositionLocal<TextStyles> = staticCompositionLocalOf { defaultTypography() }

    private val shapesLocal: ProvidableCompositionLocal<AppShapes> = staticCompositionLocalOf { defaultShapes() }

    private val bordersLocal: ProvidableCompositionLocal<AxisSpacing> = staticCompositionLocalOf { defaultBorders() }

    val typography: TextStyles
        @Composable @ReadOnlyComposable get() = typographyLocal.current

    val shapes: AppShapes
        @Composable @ReadOnlyComposable get() = shapesLocal.current

    /**
     * The borders local holds an AxisSpacing, so the returned type differs from the name.
     */
    val borders: AxisSpacing
        @Composable @ReadOnlyComposable get() = bordersLocal.current

    /**
     * Unlike the other getters, the color local comes from Colors.kt rather than from a field of
     * this object.
     */
    val colorScheme: Colors
        @Composable @ReadOnlyComposable get() = LocalColors.current

    /**
     * The same scheme as colorScheme, under the name some screens read.
     */
    val colors: Colors
        @Composable @ReadOnlyComposable get() = LocalColors.current

    /**
     * The sizes of the ui.theme copy, so both themes give the same ones.
     */
    val dimensions: AppDimens
        @Composable @ReadOnlyComposable get() = LocalAppDimens.current

    /**
     * Defaults values
     */

    private fun defaultTypography(): TextStyles = DefaultTextStyles()

    /**
     * Only themeShape is set; every other shape keeps its default.
     */
    private fun defaultShapes(): AppShapes = AppShapes(themeShape = RoundedCornerShape(16.dp))

    private fun defaultBorders(): AxisSpacing = AxisSpacing(0.0f.dp, 0.0f.dp)
}
