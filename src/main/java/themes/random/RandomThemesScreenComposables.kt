/*
 * Exposes two composable lambdas for the random themes screen. The first is a row-scoped button
 * body that shows the localized select-all label in the theme's button style and text color. The
 * second is an icon that shows the locked or the unlocked drawable depending on a boolean. Each
 * lambda forwards to a function in a private object, so callers see only the lambda values.
 */
package themes.random

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.resources.AppDrawables
import app.resources.ResourceIds
import app.theme.AppTheme

object RandomThemesScreenComposables {

    val buttonLambda: @Composable RowScope.() -> Unit = {
        ButtonContentLambda.renderButtonContent(this)
    }

    val lockedIconLambda: @Composable (Boolean) -> Unit = {
        LockedIconLambda.renderLockedIcon(it)
    }

    private object ButtonContentLambda {
        @Composable
        fun renderButtonContent(scope: RowScope) {
            val text = stringResource(ResourceIds.button_select_all)
            val style = AppTheme.typography.button
            Text(text = text, color = AppTheme.colorScheme.buttonText, style = style)
        }
    }

    private object LockedIconLambda {
        @Composable
        fun renderLockedIcon(locked: Boolean) {
            Icon(
                painter = painterResource(if (locked) AppDrawables.ic_locked else AppDrawables.ic_unlocked),
                contentDescription = "locked",
                tint = Color.h()
            )
        }
    }
}
