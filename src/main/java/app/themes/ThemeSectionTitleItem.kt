/*
 * Draws a section heading as a grid cell with the see-all link hidden.
 */
package app.themes

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.ResourceIds
import app.themes.preview.ThemeSectionItem
import com.velmerel.view.themes.ThemeContext

internal class ThemeSectionTitleItem(
    private val section: ThemeSectionItem,
    private val state: ThemesScreenState,
) {
    /**
     * This empty handler backs the see-all callback, which is remembered once with no keys because
     * it never changes.
     */
    private fun noop() {}

    @Composable
    fun LazyGridItemScope.title() {
        ThemeSectionTitle(
            title = if (section.id == "infinite-scroll") {
                if (state.themeContext == ThemeContext.Wallpaper) {
                    stringResource(ResourceIds.main_section_infinite_scroll_wallpaper_title)
                } else {
                    stringResource(ResourceIds.main_section_infinite_scroll_video_title)
                }
            } else {
                section.title
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            showSeeAll = false,
            onSeeAllClick = remember {
                { noop() }
            }
        )
    }
}
