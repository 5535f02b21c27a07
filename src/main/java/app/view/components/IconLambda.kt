/*
 * Shows the empty-state view, resolving its title and message string resources in the current
 * composition and passing the empty-state icon drawable.
 */
package app.view.components

import com.velmerel.view.components.Empty
import androidx.compose.ui.res.stringResource
import app.resources.AppDrawables
import app.resources.ResourceIds
import androidx.compose.runtime.Composable

object IconLambda {
    @Composable
    fun content() =
        Empty(
            stringResource(ResourceIds.emptyStateTitle),
            stringResource(ResourceIds.emptyStateMessage),
            AppDrawables.emptyStateIcon
        )
}
