/*
 * Draws one row of the mixes list. The row is either a counter that opens the mixes section or a
 * ThemeMix entry. For a ThemeMix entry, LayoutCoordinatesHandler fills the row's remembered bounds
 * state and ThemeItemClickHandler reads it on click.
 */
package app.themes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.onGloballyPositioned
import app.themes.preview.ThemeMixItem
import app.themes.preview.ThemeSectionItem
import com.velmerel.view.themes.ThemeContext

class ThemeItemsContent(
    private val items: List<ThemeMixItem>,
    private val mixes: List<ThemeMixItem>,
    private val isLastLoading: Boolean,
    private val sections: List<ThemeSectionItem>,
    private val onAction: (ThemeAction) -> Unit,
    private val context: ThemeContext,
) {
    @Composable
    fun LazyItemScope.content(index: Int) {
        // This read happens before the branch, so index must be valid for items even when the
        // counter is shown.
        val item = items[index]
        val painterState = remember { mutableStateOf(Rect.Zero) }

        // The index equal to mixes.size - 1 shows the counter when nothing is loading; for
        // example, with 5 mixes and isLastLoading false, index 4 shows ThemeMixCounter with
        // sections.size.
        if (index == mixes.size - 1 && !isLastLoading) {
            ThemeMixCounter(
                state = sections.size,
                onClick = remember(onAction) { MixesClickHandler(onAction) },
                themeContext = context
            )
        } else {
            ThemeMix(
                modifier = Modifier.onGloballyPositioned(remember { LayoutCoordinatesHandler(painterState) }),
                state = item,
                isSelected = item.isSelected,
                onClick = remember(onAction, item) { ThemeItemClickHandler(onAction, item, painterState) },
                themeContext = context
            )
        }
    }
}
