/*
 * Draws a 32 dp icon, tinted from the theme, whose drawable depends on the stroke level of the
 * held text style.
 */
package app.editor

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Icon
import app.content.ScaleLevel
import app.resources.AppDrawables
import app.theme.AppTheme

class TextOptionsContent(
    private val textStyle: TextStyleState2
) {
    @Composable
    fun renderContent() {
        // Only none and medium get their own icons; every other stroke level falls back to the
        // default drawable.
        val iconRes: Int = when (textStyle.stroke) {
            ScaleLevel.none -> AppDrawables.ic_stroke_none
            ScaleLevel.medium -> AppDrawables.ic_stroke_medium
            else -> AppDrawables.ic_stroke_default
        }

        // The null content description makes accessibility services treat the icon as decorative.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = AppTheme.colorScheme.iconTint
        )
    }
}
