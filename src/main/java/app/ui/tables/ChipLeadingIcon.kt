package app.ui.tables

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.theme.AppTheme

/** The icon before a chip's title, in the accent colour while the chip is chosen. */
@Composable
fun ChipLeadingIcon(iconResourceId: Int, modifier: Modifier = Modifier, isSelected: Boolean) {
    Icon(
        painter = painterResource(iconResourceId),
        contentDescription = null,
        modifier = modifier,
        tint = if (isSelected) AppTheme.colors.accent else AppTheme.colors.textSecondary,
    )
}
