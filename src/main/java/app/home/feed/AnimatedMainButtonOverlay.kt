package app.home.feed

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.common.util.toColorLong
import app.resources.AppDrawables
import app.view.components.QuoteThemeState
import app.ui.tables.HomeButton
import h.h_2
import theme.toColor

/**
 * Button overlay for the home feed that shows the main home button.
 *
 * The button is tinted with the color of the current theme, or [Color.Unspecified]
 * when the theme has no color; clicking it calls [openOriginLink] with the
 * "Button Main" source.
 *
 * @param themeState quote theme state providing the current theme
 * @param context Android context used to resolve the theme color and passed to [openOriginLink]
 * @param activityLauncher launcher passed to [openOriginLink]
 */
internal class AnimatedMainButtonOverlay(
    private val themeState: QuoteThemeState,
    private val context: Context,
    private val activityLauncher: h_2
) {
    @Composable
    fun drawButton(animatedContentScope: AnimatedVisibilityScope) {

        // If the theme, its color or the resolved value is missing at any step, the button falls
        // back to Color.Unspecified.
        HomeButton(AppDrawables.mainButtonIcon, themeState.theme?.toColor()?.toColorLong(context) ?: Color.Unspecified) { openButtonAction() }
    }

    private fun openButtonAction() {

        // The "Button Main" string tells openOriginLink where the open came from.
        openOriginLink(context, activityLauncher, "Button Main")

    }
}
