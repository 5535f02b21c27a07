package app.past

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.R
import app.view.components.CommonComponents

/**
 * Shown with an AnimatedVisibilityScope receiver, so it can only run inside animated-visibility
 * content.
 */
object PastScreenComposables {
    val lambda: @Composable AnimatedVisibilityScope.() -> Unit =
        @Composable {
            CommonComponents.emptyState(message = stringResource(R.string.no_quotes_found), icon = R.drawable.ic_empty_state)
        }
}
