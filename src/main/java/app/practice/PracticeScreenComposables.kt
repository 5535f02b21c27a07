package app.practice

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.tables.Decor
import app.ui.tables.ThemeMediaBackground
import tn.ThemePreview

object PracticeScreenComposables {
    // Full-screen theme background, with the theme's decor drawn on top when it has one.
    val themeComposable: @Composable (ThemePreview) -> Unit = { theme ->
        ThemeMediaBackground(
            theme,
            Modifier.fillMaxSize(),
            false,
            true
        )
        if (theme.hasOverlay()) {
            // Drawn after the background so the decor sits on top of it.
            Decor(theme.overlay, true)
        }
    }
}
