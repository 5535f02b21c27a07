/*
 * Draws one cell of the theme grid. The column sets the padding, the cell keeps its own bounds
 * state, and ThemeSelectionHandler receives the item and remembered callbacks. The positioning
 * handler and the click handler get the same painterState, so both work on one rectangle for the
 * cell. index must be valid for items.
 */
package app.themes

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import app.themes.preview.ThemeItem

class ThemeGridItemContent(
    private val items: List<ThemeItem>,
    private val state: ThemesScreenState,
    private val onAction: (ThemeAction) -> Unit,
) {
    @Composable
    fun LazyGridItemScope.gridItem(index: Int) {
        val item = items[index]
        // Outer columns of the three-column grid get extra edge padding.
        val itemPadding = when (index % 3) {
            // For example, index 6 gives 6 % 3 = 0 and start padding, index 5 gives 2 and end
            // padding, and index 4 gives 1 and 4dp on each side.
            0 -> PaddingValues(start = 8.dp)
            2 -> PaddingValues(end = 8.dp)
            else -> PaddingValues(horizontal = 4.dp)
        }
        // Remembered with no keys, so the rectangle survives recomposition of this cell and stays
        // Rect.Zero until it is written.
        val painterState = remember { mutableStateOf(Rect.Zero) }
        Box(
            modifier = Modifier.padding(itemPadding),
            contentAlignment = Alignment.Center
        ) {
            // The click callbacks are keyed on onAction and item and are rebuilt when either
            // changes; the 0.65 aspect ratio makes each cell taller than it is wide.
            ThemeSelectionHandler(
                themeItemState = item,
                isSelected = item.isSelected,
                isLocked = item.isLocked,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.65f)
                    .onGloballyPositioned(remember { ThemeBoundsHandler(painterState) }),
                onClick = remember(onAction, item) { ThemeRectClickHandler(onAction, item, painterState) },
                onSelect = remember(onAction, item) { ThemeClickHandler(onAction, item) },
                themeContext = state.themeContext
            )
        }
    }
}
