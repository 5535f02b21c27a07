/*
 * Grid cell that shows the section title in the theme's section-title style and colour, using an
 * empty string when the title is null, with 20dp of padding above the text.
 */
package app.topics

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.content.Section
import app.theme.AppTheme

internal class GridHeaderItem(private val section: Section) {
    @Composable
    fun LazyGridItemScope.Content() {
        Text(
            text = section.title ?: "",
            style = AppTheme.typography.sectionTitle,
            color = AppTheme.colorScheme.sectionTitle,
            modifier = Modifier.padding(top = 20.dp)
        )
    }
}
