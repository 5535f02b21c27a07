/*
 * Draws one plan of a paywall as a rounded, clickable column: an optional badge, then the title
 * and price, then an optional description, all centred. Selection changes only the border colour;
 * the caller owns which plan is selected and updates it from onClick.
 */
package app.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ui.theme.AppTheme

/**
 * A plan a paywall offers: its title, price and, when given, a description and a badge. The
 * selected plan is drawn with an accent border.
 */
@Composable
fun premiumChip(
    title: String,
    price: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    description: String? = null,
    badge: String? = null,
) {
    // One shape serves both the clip and the border, so the fill, the ripple and the outline share
    // the same 16.dp corners.
    val shape = RoundedCornerShape(16.dp)
    // Order matters: clip comes first, so the background and the click ripple stay inside the
    // corners. The border is 2.dp whether or not the chip is selected, so selecting a plan
    // recolours it without shifting the layout. contentModifier comes last, so padding given there
    // falls inside the border and the tap area.
    Column(
        modifier = modifier
            .clip(shape)
            .background(AppTheme.colorScheme.cardBackground)
            .border(2.dp, if (selected) AppTheme.colorScheme.accent else AppTheme.colorScheme.border, shape)
            .clickable(onClick = onClick)
            .then(contentModifier),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null badge adds no child, so the 4.dp spacing applies only between children that are
        // present.
        badge?.let { Text(it, color = AppTheme.colorScheme.accent, style = AppTheme.typography.caption) }
        Text(title, color = AppTheme.colorScheme.textPrimary, style = AppTheme.typography.cardTitle, textAlign = TextAlign.Center)
        Text(price, color = AppTheme.colorScheme.textPrimary, style = AppTheme.typography.body, textAlign = TextAlign.Center)
        // Only null hides the description; an empty string still adds an empty Text and its
        // spacing.
        description?.let { Text(it, color = AppTheme.colorScheme.textSecondary, style = AppTheme.typography.caption, textAlign = TextAlign.Center) }
    }
}
