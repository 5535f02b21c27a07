/*
 * Builds two composable lambdas once, through composableLambdaInstance. The first shows
 * SettingsScreen with back and section handlers that do nothing. The second draws a copy icon
 * tinted from the app theme. Nested objects hold the content functions, so the lambdas capture no
 * state.
 */
package app.menu.settings

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.painterResource
import app.resources.AppDrawables
import app.settings.SettingsScreen
import app.theme.AppTheme

internal object ComposableSingletonsSettingsScreen {
    private val settingsActionLambda = composableLambdaInstance(
        key = 1292332754,
        tracked = false,
        block = @Composable { SettingsActionContent.content() }
    )
    /**
     * The lambda takes no parameters, so the same instance fits any composable slot that takes no
     * arguments.
     */
    val copyIconLambda = composableLambdaInstance(
        key = -178196041,
        tracked = false,
        block = @Composable { CopyIconContent.copyIconContent() }
    )

    private object SettingsActionContent {
        @Composable
        fun content() {
            SettingsScreen(
                onBackClicked = {},
                onSectionClicked = {}
            )
        }
    }

    private object CopyIconContent {
        @Composable
        fun copyIconContent() {
            // Accessibility services read out "Copy", and the tint comes from AppTheme, so it
            // follows the active color scheme.
            Icon(
                painter = painterResource(AppDrawables.copyIcon),
                contentDescription = "Copy",
                tint = AppTheme.colorScheme.iconTint
            )
        }
    }
}
