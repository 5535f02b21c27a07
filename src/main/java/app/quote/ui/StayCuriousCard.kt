package app.quote.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.R
import app.ui.tables.PrimaryButton
import ui.theme.AppTheme

/** The look of a [StayCuriousCard]: its headline, and whether it takes the primary colour. */
data class TrialTimelineStyle(val headline: String, val isPrimary: Boolean = false)

/**
 * A card with a headline, a button to go on and one to dismiss it; a tap on the card asks for the
 * details. It has no text to edit, so [onPrimaryTextChange] is not called.
 */
@Composable
fun StayCuriousCard(
    styleType: TrialTimelineStyle,
    onPrimaryClick: () -> Unit,
    onPrimaryTextChange: (String) -> Unit,
    onDismissClick: () -> Unit,
    onDetailsClick: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onDetailsClick),
        color = if (styleType.isPrimary) AppTheme.colorScheme.primary else AppTheme.colorScheme.surface,
        shape = AppTheme.shapes.medium,
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.Top) {
                Text(styleType.headline, Modifier.weight(1f), style = AppTheme.typography.headline)
                IconButton(onClick = onDismissClick) {
                    Icon(Icons.Default.Close, contentDescription = stringResource(R.string.close))
                }
            }
            PrimaryButton(text = stringResource(R.string.next), modifier = Modifier.fillMaxWidth(), onClick = onPrimaryClick)
        }
    }
}
