package app.view.components

import androidx.compose.runtime.Composable
import app.theme.AppTheme

/**
 * Color sets for each button variant. Every method reads the theme, so it must be called during
 * composition.
 */
object AppButtonDefaults {

    /**
     * Both colors come from the theme's primary pair, so the label follows whichever scheme
     * AppTheme supplies.
     */
    @Composable
    fun actionLabelColors(): ActionLabelColors =
        ActionLabelColors(AppTheme.colorScheme.primary, AppTheme.colorScheme.onPrimary)

    /**
     * Only the error color is taken from the theme here.
     */
    @Composable
    fun destructiveColors(): SecondaryButtonColors =
        SecondaryButtonColors(contentColor = AppTheme.colorScheme.error)

    /**
     * All three colors come from the theme's premium family and are read again on each call.
     */
    @Composable
    fun premiumColors(): PremiumButtonColors = PremiumButtonColors(
        AppTheme.colorScheme.premiumContent,
        AppTheme.colorScheme.premiumBackground,
        AppTheme.colorScheme.premiumBorder
    )

    /**
     * Built the same way as destructiveColors, but uses onPrimary where that method uses error.
     */
    @Composable
    fun secondaryColors(): SecondaryButtonColors =
        SecondaryButtonColors(contentColor = AppTheme.colorScheme.onPrimary)
}
