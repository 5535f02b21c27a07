/*
 * Supplies two reusable composable lambdas for the random themes screens: an icon showing lock
 * state and a label for a text button. Both draw their drawables, strings and colours from shared
 * resources and the app theme.
 */
package yq

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.res.DrawableResources
import app.res.StringIds
import ui.theme.AppTheme
import u1.t1_2

object RandomThemesComposables {

    /**
     * Uses the lock drawable when locked is true and the unlock drawable otherwise. The content
     * description is the same in both states.
     */
    val lockedIconLambda: @Composable ((Boolean) -> Unit) = { locked ->
        Icon(
            painter = painterResource(
                if (locked) DrawableResources.lockIcon else DrawableResources.unlockIcon
            ),
            contentDescription = "locked",
            tint = t1_2.b.h()
        )
    }

    val textButtonLambda: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(StringIds.textButtonLabel),
            color = AppTheme.colorScheme.buttonText,
            style = AppTheme.typography.buttonLabel
        )
    }
}
