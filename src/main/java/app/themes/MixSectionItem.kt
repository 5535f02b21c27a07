/*
 * Draws the mix section as a grid cell, reading mixes and themeContext from the screen state
 * during composition and passing onAction through unchanged.
 */
package app.themes

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class MixSectionItem(
    private val state: ThemesScreenState,
    private val onAction: (ThemeAction) -> Unit,
) {
    @Composable
    fun LazyGridItemScope.section() {
        MixSection(
            mixes = state.mixes,
            onAction = onAction,
            themeContext = state.themeContext
        )
    }
}
