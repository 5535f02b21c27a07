/*
 * Holds a reusable composable lambda, run inside an animated-visibility scope, that shows the
 * no-quotes-found empty state with its icon.
 */
package app.past

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.resources.R
import app.view.components.emptyState

object PastScreenComposables {
    val lambda: @Composable AnimatedVisibilityScope.() -> Unit =
        @Composable {
            emptyState(message = stringResource(R.string.no_quotes_found), iconRes = R.drawable.ic_empty_state)
        }
}
