/*
 * List item that shows the section title in the theme's section-title style, falling back to the
 * section's name when the title is null, with 32dp of padding above and 10dp below.
 */
package app.topics

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import app.content.Section
import app.theme.AppTheme

private class SectionTitleItem(private val section: Section) {
    @Composable
    fun LazyItemScope.Content() {
        Text(
            text = section.title ?: section.name,
            style = AppTheme.typography.sectionTitle,
            color = AppTheme.colorScheme.sectionTitle,
            modifier = Modifier.padding(top = 32.dp, bottom = 10.dp)
        )
    }
}
