/*
 * Shows the user's collections from the view model's state as a selectable list, with actions to
 * add a new collection or close the screen. BookmarksScreen holds the state: it collects the state
 * flow, finds the hosting BaseActivity, opens AddCollectionActivity for a result and calls
 * createCollection when that result is OK. It also logs analytics on add, close and back.
 * BookmarksScreenContent takes no state of its own: it gets the items and callbacks and draws
 * either an empty-state message or a lazy list of rows with dividers between them.
 */
package collections.aggregator

import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.base.BaseActivity
import app.collections.CollectionsManager
import app.common.util.IntentKeys
import app.common.util.isResultOk
import app.common.util.launchHorizontalSplit
import app.resources.AppDrawables
import app.resources.ResourceIds
import app.theme.AppTheme
import com.velmerel.view.components.ActionNavigationText
import app.ui.tables.BackHandlerTracker
import com.velmerel.view.components.CloseNavigationIcon
import app.view.components.emptyState as EmptyState
import com.velmerel.view.components.HairlineDivider
import com.velmerel.view.components.ScreenTopBar
import app.view.components.TableActionOldApps
import app.view.components.shapeForIndex
import app.view.components.themedClickable
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.view.menu.more.collections.AddCollectionActivity

@Composable
fun BookmarksScreen(
    viewModel: EditQuoteCollectionsViewModel,
    onClose: () -> Unit,
) {
    // Each new state emitted by the view model recomposes this screen, and state.collections feeds
    // the list below.
    val state by viewModel.getState().collectAsState()
    var context = LocalContext.current
    val activity: BaseActivity
    // Walk up the context wrappers to the hosting activity
    while (true) {
        // If the wrapper chain reaches a context that is not a ContextWrapper before it finds a
        // BaseActivity, composition fails with IllegalStateException.
        if (context !is ContextWrapper) throw IllegalStateException("No activity found")
        if (context is BaseActivity) {
            activity = context
            break
        }
        context = context.baseContext
    }
    // The view model creates the collection only when the result passes isResultOk, and it ignores
    // any other result from the add screen.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.isResultOk) viewModel.createCollection()
    }
    BookmarksScreenContent(
        items = state.collections,
        onAddNew = {
            AnalyticsManager2.logEvent("Edit Quote Collections Screen", viewModel.buildAnalyticsProperties())
            val intent = Intent(activity, AddCollectionActivity::class.java)
            intent.putExtra(IntentKeys.fromKey, "Edit Quote Collections Screen")
            launcher.launchHorizontalSplit(activity, intent)
        },
        onItemClick = viewModel::toggleCollection,
        onNavigationClick = {
            AnalyticsManager2.trackCloseButton("Edit Quote Collections Screen", viewModel.buildAnalyticsProperties())
            onClose()
        },
    )
    // A system back press also calls onClose, with each analytics value turned into a string by
    // toString.
    BackHandlerTracker(
        screenName = "Edit Quote Collections Screen",
        params = viewModel.buildAnalyticsProperties().mapValues { it.value.toString() },
        onBack = onClose,
    )
}

@Composable
fun BookmarksScreenContent(
    items: List<CollectionItem>,
    onAddNew: () -> Unit,
    onItemClick: (CollectionItem) -> Unit,
    onNavigationClick: () -> Unit,
) {
    val context = LocalContext.current
    // The range is rebuilt only when items changes, and it serves both the row shapes and the
    // last-row check; for example, three items give 0..2.
    val indices = remember(items) { items.indices }
    val backgroundColor = AppTheme.colorScheme.screenBackground

    Scaffold(
        topBar = {
            ScreenTopBar(
                stringResource(ResourceIds.collections_title),
                { CloseNavigationIcon(onClick = onNavigationClick) },
                { ActionNavigationText(stringResource(ResourceIds.add_new), onAddNew) },
            )
        },
        containerColor = backgroundColor,
    ) { paddingValues ->

            if (items.isEmpty()) {
                // This branch is shown only when items is empty, so the list branch always has at
                // least one row.
                Column(
                    modifier = Modifier.padding(paddingValues).fillMaxWidth().padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    EmptyState(
                        message = stringResource(ResourceIds.empty_collections_title),
                        subtitle = stringResource(ResourceIds.empty_collections_message),
                        iconRes = AppDrawables.empty_collections_image,
                    )
                }
            } else {

                LazyColumn(
                    modifier = Modifier.padding(paddingValues),
                    contentPadding = PaddingValues(horizontal = 16.dp)
                ) {
                    itemsIndexed(items) { index, item ->
                        val collectionTitle = item.collection.title(context)
                        // The shape comes from the row's position within the whole range, so rows
                        // at different positions in the list can be drawn with different shapes.
                        val shape = shapeForIndex(indices, index)
                        TableActionOldApps(
                            title = collectionTitle,
                            modifier = Modifier.themedClickable({
                                // The click hands over the whole item, and the toggled selection
                                // comes back through the view model's state rather than changing
                                // here.
                                onItemClick(item)
                            }),
                            leadingContent = {
                                CollectionsManager.setDefaultCollectionId(item.collection.id)
                                val icon = if (item.isSelected) {
                                    // The icon reflects isSelected from the current state, so it
                                    // changes after the view model emits the toggled item.
                                    AppDrawables.ic_collection_selected
                                } else AppDrawables.ic_collection_unselected
                                Icon(
                                    painter = painterResource(icon),
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp),
                                    tint = AppTheme.colorScheme.iconTint
                                )
                            },
                            shape = shape,
                        )

                        // A divider goes only between rows; with three items, rows 0 and 1 get one
                        // and row 2 does not.
                        if (index != indices.last) {
                            HairlineDivider()
                        }
                    }
                }
            }

    }
}
