/*
 * Wraps ContentCard, adding an optional shadow in the card shape and uniform inner padding.
 */
package app.ui.tables

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** A content card, raised when [elevated], its content [innerPadding] in. */
@Composable
fun SectionCard(elevated: Boolean, modifier: Modifier = Modifier, innerPadding: Dp = 16.dp, content: @Composable () -> Unit) {
    // The shadow uses the card's shape, so it follows its corners; 0.dp leaves the card flat.
    // innerPadding applies equally on all four sides.
    ContentCard(
        modifier.shadow(if (elevated) 2.dp else 0.dp, AppTheme.shapes.card),
        PaddingValues(innerPadding),
        content
    )
}
