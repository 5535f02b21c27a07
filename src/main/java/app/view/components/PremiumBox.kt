package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** A card that sets premium content apart: the card surface inside the premium border. */
@Composable
fun premiumBox(modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    Box(
        modifier
            .background(AppTheme.colorScheme.surface, AppTheme.shapes.card)
            .border(1.dp, AppTheme.colorScheme.premiumBorder, AppTheme.shapes.card),
        content = content
    )
}
