package app.ui.tables

import androidx.compose.runtime.Composable
import ui.theme.AppTheme

object TextDefaults {

    /**
     * Reads the theme, so call it during composition. Primary fills the first, third and fourth
     * slots, secondary the second.
     */
    @Composable
    fun textColors(): TextColors = TextColors(
        AppTheme.colorScheme.textPrimary,
        AppTheme.colorScheme.textSecondary,
        AppTheme.colorScheme.textPrimary,
        AppTheme.colorScheme.textPrimary
    )

    /**
     * Title first, body in the second and third slots, caption last.
     */
    @Composable
    fun textStyles(): TextStyles = TextStyles(
        AppTheme.typography.title,
        AppTheme.typography.body,
        AppTheme.typography.body,
        AppTheme.typography.caption
    )
}
