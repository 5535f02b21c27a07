/*
 * Draws the back icon from the app drawables at a fixed 30 dp square, tinted with the theme's text
 * color so it follows the active color scheme.
 */
package app.view.components

import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import app.resources.AppDrawables
import app.theme.AppTheme
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object BackIconLambda {
    @Composable
    fun content() {
        Icon(
            painter = painterResource(AppDrawables.backIcon),
            contentDescription = "Back",
            modifier = Modifier.size(30.dp),
            tint = AppTheme.colorScheme.textColor
        )
    }
}
