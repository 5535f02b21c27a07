/*
 * Draws a rounded, card-colored, clickable header row for search results, with the result text on
 * the left and a lock icon after it unless showEmpty is true.
 */
package app.topics

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.tables.themedClickable
import resources.R
import app.theme.AppTheme

internal class TopicsSearchHeaderItem(
    private val onClick: () -> Unit,
    private val result: TopicsSearchResult,
    private val showEmpty: Boolean,
) {
    @Composable
    fun Content(scope: LazyGridItemScope) {
        // Clipping comes first, so the background and anything themedClickable draws stay inside
        // the 16dp corners; padding comes after the click modifier, so the 12dp inner area also
        // takes clicks.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(AppTheme.colors.cardBackground, RoundedCornerShape(16.dp))
                .themedClickable(onClick)
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // weight(1f) gives the text all width left after the 8dp gap and the icon, which
            // pushes the icon to the end of the row.
            SearchResultText(result = result, modifier = Modifier.weight(1f))
            if (!showEmpty) {
                // The icon is decorative, with no content description, and is tinted at 70%
                // opacity.
                Icon(
                    painter = painterResource(R.drawable.ic_lock),
                    contentDescription = null,
                    tint = AppTheme.colors.iconTint.copy(alpha = 0.7f),
                )
            }
        }
    }
}
