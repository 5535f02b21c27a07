package app.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import app.theme.Colors
import app.theme.DefaultTextStyles
import app.view.components.PrimaryButtonColors

/**
 * The text styles of button labels: regular buttons and small ones.
 */
class ButtonTextStyles(val regular: TextStyle, val small: TextStyle)

/**
 * Static local: without a provider, labels take the button and small label styles of the default
 * typography.
 */
val LocalButtonTextStyles = staticCompositionLocalOf {
    DefaultTextStyles().let { ButtonTextStyles(regular = it.button, small = it.labelMedium) }
}

/**
 * A primary button: the accent fill with its content colour; disabled, the fill fades to 30%.
 */
fun Colors.primaryButtonColors(): PrimaryButtonColors = PrimaryButtonColors(
    contentColor = buttonContent,
    containerColor = buttonPrimary,
    disabledContainerColor = buttonPrimary.copy(alpha = 0.3f)
)
