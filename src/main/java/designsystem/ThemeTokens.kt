package designsystem

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import app.theme.Colors
import app.theme.DarkColors
import app.theme.LocalColors

/** The design tokens of the theme in use: its colour palette. */
object ThemeTokens {
    val colors: Colors
        @Composable @ReadOnlyComposable get() = LocalColors.current

    /** The tokens in use, read as ThemeTokens.current.variant. */
    val current: ThemeTokens
        get() = this
}

/** Whether the palette is the dark one. */
fun isDarkPalette(colors: Colors): Boolean = colors is DarkColors
