/*
 * Draws one share target as a tappable column, icon above title, and reports a tap by passing the
 * same ActionItem back to the caller's onShare, which decides what sharing it does.
 */
package ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import app.content.ActionItem
import ui.theme.AppTheme

/** One share target: its icon over its title; a tap hands the item back. */
@Composable
fun ShareItem(item: ActionItem, onShare: (ActionItem) -> Unit) {
    // The whole column is the click target, so a tap on the icon, the title or the 4 dp gap
    // between them calls onShare.
    Column(
        modifier = Modifier.clickable { onShare(item) },
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon has no description of its own; the title text below is what accessibility reads
        // for the target.
        Image(painter = painterResource(item.icon), contentDescription = null, modifier = Modifier.size(40.dp))
        // The title is cut to one line, so every target's height stays icon, gap and a single
        // caption line.
        Text(text = item.title, color = AppTheme.colorScheme.textPrimary, textAlign = TextAlign.Center, maxLines = 1, style = AppTheme.typography.caption)
    }
}
