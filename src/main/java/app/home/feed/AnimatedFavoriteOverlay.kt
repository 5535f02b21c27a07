package app.home.feed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import app.theme.AppTheme
import app.common.util.isDarkColor
import app.view.components.GoalProgressBar
import feed.popup.FeedPopup
import feed.popup.FeedPopupState
import goals.Goal

/**
 * Overlay for the home feed that shows a [GoalProgressBar] for the current goal, if any.
 *
 * The bar's second color is animated: it uses the theme's favorite color when
 * [colorValue] is dark, and the theme's default color otherwise. Clicking the bar
 * adds [FeedPopup.GoalPopup] to [popupState].
 *
 * @param colorValue color passed to the bar; its darkness selects the animated color
 * @param goal state holding the goal to show
 * @param popupState popup state that receives the goal popup
 */
internal class AnimatedFavoriteOverlay(
    private val colorValue: Color,
    private val goal: State<Goal?>,
    private val popupState: FeedPopupState,
) {
    @Composable
    fun drawContent(animatedVisibilityScope: AnimatedVisibilityScope) {


        // This is computed on every recomposition from the constructor color, so the animated
        // target below stays fixed for the life of this instance.
        val isDark = colorValue.toArgb().isDarkColor()

        // When the target changes, animateColorAsState animates from the old color to the new one
        // instead of jumping.
        val favoriteColor = animateColorAsState (

            if (isDark)
                AppTheme.colorScheme.favoriteColor
            else
                AppTheme.colorScheme.defaultColor

        )

        // When the goal state holds null, nothing is drawn, and the animated color is still
        // computed but unused.
        goal.read()?.let {
            GoalProgressBar(
                progress = Modifier.fillMaxWidth(),
                value = it,
                onClicked = ::sendAction,
                colorValue = colorValue,
                finalValue = favoriteColor.value
            )
        }

    }

    private fun sendAction() {

        // Each click adds another GoalPopup. No check here prevents duplicates.
        popupState.addPopup(FeedPopup.GoalPopup)

    }
}
