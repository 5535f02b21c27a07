/*
 * A tappable chip that stacks a tinted icon over a single-line caption, with a border that turns
 * to the accent colour while selected. The selected flag is also written into the semantics tree,
 * so accessibility services report the chip's selection state.
 */
package components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** A chip of an image over its text (a mood or a reason); a selected chip is outlined. */
@Composable
fun verticalTextImageChip(text: String, image: Int, onClick: () -> Unit, modifier: Modifier = Modifier, selected: Boolean = false) {
    // Clipping comes before background and clickable, which keeps both the fill and the ripple
    // inside the card shape. Padding comes last, so the 8dp inset lies inside the border and also
    // counts as tappable area.
    Column(
        modifier = modifier
            .clip(AppTheme.shapes.card)
            .background(AppTheme.colors.cardBackground)
            .border(2.dp, if (selected) AppTheme.colors.accent else AppTheme.colors.border, AppTheme.shapes.card)
            .semantics { this.selected = selected }
            .clickable(onClick = onClick)
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The tint recolours the drawable to the primary text colour, so single-colour icons
        // follow the theme.
        Image(painterResource(image), contentDescription = null, modifier = Modifier.size(32.dp), colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary))
        // The caption is limited to one line, so text wider than the chip is cut off instead of
        // making the chip taller.
        Text(text, color = AppTheme.colors.textPrimary, textAlign = TextAlign.Center, maxLines = 1, style = AppTheme.typography.caption)
    }
}
