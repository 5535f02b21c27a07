/*
 * Supplies the past screen's content as one reusable lambda that renders only an empty-state
 * message and icon taken from resources.
 */
package app.view.past

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.DrawableResources
import app.res.StringIds
import app.view.components.emptyState

object PastScreenSingletons {
    /**
     * The lambda has an AnimatedVisibilityScope receiver, so it is meant to run inside animated
     * visibility content.
     */
    val singletonContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        renderPastScreen()
    }

    @Composable
    private fun AnimatedVisibilityScope.renderPastScreen() {
        emptyState(
            message = stringResource(StringIds.pastEmptyStateText),
            iconRes = DrawableResources.pastEmptyStateIcon
        )
    }
}
