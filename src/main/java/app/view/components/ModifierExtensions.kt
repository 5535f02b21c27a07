/*
 * Two Modifier extensions built with composed, so their values are read at each use site during
 * composition. The first applies a blur whose radius depends on a premium check. The second makes
 * an element clickable with the Button role and a ripple colored from the theme.
 */
package app.view.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ripple
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.blur
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.velmerel.managers.SettingsManager

/** Blurs the content unless premium is active. */
fun Modifier.lockContent(radius: Dp = 6.dp): Modifier {
    return composed {
        // isPremium is read when the composed block runs. A zero radius removes the blur;
        // otherwise the given radius is used, 6.dp by default.
        val value = if (SettingsManager.isPremium()) {
            0.dp
        } else {
            radius
        }
        blur(value)
    }
}


fun Modifier.themedClickable(
    onClick: () -> Unit = {},
    enabled: Boolean = true,
    elevation: Dp = Dp.Unspecified
): Modifier = composed {
    val rippleColor = AppTheme.colors.rippleColor
    val indication = ripple(radius = elevation, color = rippleColor)
    val role = Role.Button
    // Remembered so the same interaction source tracks presses across recompositions of this
    // element.
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        interactionSource = interactionSource,
        indication = indication,
        enabled = enabled,
        role = role,
        onClick = onClick
    )
}
