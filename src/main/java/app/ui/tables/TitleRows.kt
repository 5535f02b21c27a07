/*
 * Two plain table rows, each a title that fills the free width followed by a trailing switch or
 * value at its natural size. The switch row pads itself, while the detail cell leaves its padding
 * to the caller's modifier.
 */
package app.ui.tables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** A table row with a title and a switch at its end. */
@Composable
fun TitleSwitchRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // The row is not clickable, so only the switch itself toggles; a tap on the title does
    // nothing.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight gives the title whatever width the switch leaves, so a long title wraps
        // instead of pushing the switch out.
        Text(text = title, modifier = Modifier.weight(1f), color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/** A table row with a title and its current value; taps reach [onClick] only while [interactive]. */
@Composable
fun TitleDetailCell(
    title: String,
    value: String,
    modifier: Modifier = Modifier,
    interactive: Boolean = true,
    onClick: () -> Unit,
) {
    // The caller's modifier comes after clickable, so padding passed in lies inside the tap area
    // and the ripple. When interactive is false, the row still draws but ignores taps.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(enabled = interactive, onClick = onClick).then(modifier),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The weight keeps the value pinned to the end of the row.
        Text(text = title, modifier = Modifier.weight(1f), color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
        Text(text = value, color = AppTheme.colors.textSecondary, style = AppTheme.typography.body)
    }
}
