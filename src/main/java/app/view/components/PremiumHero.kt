/*
 * Stacks a 120 dp crown above an optional centred title in a full-width column, 8 dp apart.
 */
package app.view.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.ui.tables.PremiumCrownIllustration

/** The premium hero of a paywall: the crown, with [title] under it unless it is empty. */
@Composable
fun premiumHero(title: String, modifier: Modifier = Modifier) {
    // fillMaxWidth is added after the caller's modifier, so the hero spans the full width it is
    // given even when the caller sets no width.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PremiumCrownIllustration(Modifier.size(120.dp))
        // An empty title skips the Text, so no 8 dp gap is left under the crown. A title of only
        // spaces is not empty and still composes.
        if (title.isNotEmpty()) {
            Text(
                text = title,
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.titleLarge,
            )
        }
    }
}
