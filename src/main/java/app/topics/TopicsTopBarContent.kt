/*
 * Adds two top-bar actions to the row: a search icon that calls onSearchBarTapped and an
 * edit-topics text action that calls onEditTopicsClicked. Each handler is remembered per view
 * model, so recomposition reuses the same callback object.
 */
package app.topics

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import components.actionIcon
import com.velmerel.view.components.ActionNavigationText
import resources.R

class TopicsTopBarContent(private val viewModel: CategoryViewModel) {
    @Composable
    fun Content(scope: RowScope) {
        actionIcon(
            icon = R.drawable.ic_search,
            onClick = remember(viewModel) { OnSearchClickedRef(viewModel) },
        )
        ActionNavigationText(
            title = stringResource(R.string.edit_topics),
            onClick = remember(viewModel) { OnEditTopicsRef(viewModel) },
        )
    }
}
