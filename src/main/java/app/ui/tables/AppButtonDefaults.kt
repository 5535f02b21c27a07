package app.ui.tables

import androidx.compose.runtime.Composable
import app.view.components.ActionLabelColors
import app.view.components.PremiumButtonColors
import ui.theme.AppTheme

/**
 * The default colours of the buttons, from the app theme.
 */
object AppButtonDefaults {

    /** Accent content on a clear container. */
    @Composable
    fun secondaryButton(): SecondaryButtonColors = SecondaryButtonColors(contentColor = AppTheme.colorScheme.accent)

    @Composable
    fun actionLabelButton(): ActionLabelColors =
        ActionLabelColors(containerColor = AppTheme.colorScheme.actionLabel, contentColor = AppTheme.colorScheme.accent)

    /** A secondary button in the destructive colour. */
    @Composable
    fun destructiveButton(): SecondaryButtonColors = SecondaryButtonColors(contentColor = AppTheme.colorScheme.destructive)

    @Composable
    fun premiumButton(): PremiumButtonColors = PremiumButtonColors(
        textColor = AppTheme.colorScheme.premiumContent,
        startGradient = AppTheme.colorScheme.premiumBackground,
        endGradient = AppTheme.colorScheme.premiumBorder
    )
}
