/*
 * Shows an offer's title above its subtitle as one column: the caller's modifier sets the space,
 * and the column centres the pair in it both ways.
 */
package app.ui.tables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** The large title of an offer over its subtitle, centred in the space [modifier] gives. */
@Composable
fun VocabularyTitle(title: String, subtitle: String, modifier: Modifier = Modifier) {
    // spacedBy with CenterVertically keeps an 8 dp gap between the texts and centres them as a
    // block when the column is taller than they are.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // fillMaxWidth with TextAlign.Center centres every wrapped line across the full width, not
        // just the text block.
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.displaySmall,
        )
        Text(
            text = subtitle,
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colorScheme.textSecondary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.bodyLarge,
        )
    }
}
