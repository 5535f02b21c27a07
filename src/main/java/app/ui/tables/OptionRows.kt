package app.ui.tables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import app.theme.AppTheme

// The rows and dividers of an options list (the flashcards options).

/** A row with [text] and a switch at its end; a tap anywhere on it reaches [onClick]. */
@Composable
fun SwitchRow(text: String, checked: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Row(
        modifier = Modifier.clickable(role = Role.Switch, onClick = onClick).then(modifier),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = text, modifier = Modifier.weight(1f), color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
        Switch(checked = checked, onCheckedChange = { onClick() })
    }
}

/** A hairline between the rows of a list, starting [startIndent] in. */
@Composable
fun ListDivider(startIndent: Dp) {
    HorizontalDivider(modifier = Modifier.padding(start = startIndent), thickness = Dp.Hairline, color = AppTheme.colorScheme.divider)
}

/** The surface of a group of rows in the "tablet" (toon) layout: the toon table card. */
@Composable
fun Modifier.tabletSurface(): Modifier = toonTableCard()
