/*
 * Draws a table row on the card background in a chosen shape, with a leading slot and a title.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** A row of a table: the leading content (an icon) and the title, on the card in the given shape. */
@Composable
fun TableActionOldApps(
    title: String,
    modifier: Modifier = Modifier,
    leadingContent: @Composable () -> Unit,
    shape: Shape = AppTheme.shapes.innerTableRowShape,
) {
    // The clip and background come before the caller's modifier and the padding comes after it. A
    // clickable passed in is therefore clipped to the shape and covers the padded area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(AppTheme.colors.cardBackground, shape)
            .then(modifier)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The leading content keeps its own width, and the title takes the remaining width through
        // weight(1f).
        leadingContent()
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.body,
        )
    }
}
