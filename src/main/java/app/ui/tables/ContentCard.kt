/*
 * Shows content in a full-width card. The modifier chain fills the width, clips to the theme's
 * card shape, paints the card background inside that clip, and then pads the content.
 */
package app.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import ui.theme.AppTheme

/** A card of the screen's content: the card background and shape, full width, its content padded. */
@Composable
fun ContentCard(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
    content: @Composable () -> Unit,
) {
    // The background comes after clip so its corners follow the card shape; padding comes last, so
    // contentPadding insets the content inside the coloured area.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(AppTheme.shapes.card)
            .background(AppTheme.colors.cardBackground)
            .padding(contentPadding)
    ) {
        content()
    }
}
