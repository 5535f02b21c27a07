/*
 * Draws one paywall plan as a tappable card in a single Column: an optional full-width badge
 * strip, then the title, price and description, centred and spaced 6dp apart. The caller owns the
 * choice. isSelected only changes the border and the selected semantics, and a tap only reports
 * through onClick. So the card looks chosen only once the caller passes isSelected back as true.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import premium2.PlanType

/**
 * One plan of a paywall as a card to choose: its badge when given, title, price and description.
 * The chosen card has the accent border; a tap calls onClick. planType, when given, names the card
 * for UI tests ("plan.anual").
 */
@Composable
fun ProductOptionCard(
    modifier: Modifier = Modifier,
    title: String,
    price: String,
    description: String,
    badge: String? = null,
    onClick: () -> Unit,
    isSelected: Boolean,
    planType: PlanType? = null,
) {
    val shape = RoundedCornerShape(16.dp)
    // The order of this chain matters. Clipping before selectable keeps the tap ripple inside the
    // rounded corners, and the padding comes last so it sits inside the tappable area. The border
    // draws inside the bounds, so going from 1dp to 2dp on selection does not move the content.
    Column(
        modifier = modifier
            .then(if (planType != null) Modifier.testTag("plan.${planType.name}") else Modifier)
            .clip(shape)
            .background(AppTheme.colors.cardBackground, shape)
            .border(if (isSelected) 2.dp else 1.dp, if (isSelected) AppTheme.colors.accent else AppTheme.colors.border, shape)
            .selectable(selected = isSelected, onClick = onClick)
            .padding(bottom = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The badge has no padding around it, so it runs edge to edge across the top of the card
        // and is cut to the rounded top corners by the clip.
        if (badge != null) {
            Text(
                text = badge,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppTheme.colors.premiumBadge)
                    .padding(vertical = 4.dp),
                color = AppTheme.colors.onAccent,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.labelMedium,
            )
        }
        // With a badge, the 6dp spacing is the only gap under it. Without one, the 12dp top
        // padding matches the card's 12dp bottom padding.
        Text(
            text = title,
            modifier = Modifier.padding(top = if (badge != null) 0.dp else 12.dp, start = 8.dp, end = 8.dp),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.titleSmall,
        )
        Text(
            text = price,
            modifier = Modifier.padding(horizontal = 8.dp),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.titleMedium,
        )
        Text(
            text = description,
            modifier = Modifier.padding(horizontal = 8.dp),
            color = AppTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.bodySmall,
        )
    }
}
