/*
 * Shows a list of collections with a selected or unselected icon on each row, or an empty state
 * when the list is empty. BookmarksScreen collects the view model's uiState, finds the hosting
 * activity and passes plain callbacks to BookmarksScreenContent, which needs only the list and
 * lambdas. Adding a collection opens AddCollectionActivity for a result, and only an OK result
 * calls viewModel.refresh(), which is how a new collection reaches the list. Closing through the
 * top bar logs an analytics event and then calls onClose; system back is routed through
 * BackHandlerTracker to the same onClose.
 */
package vo

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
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
import keys.HostActivity
import com.velmerel.managers.Analytics
import com.velmerel.view.menu.more.collections.AddCollectionActivity
import app.ui.tables.FeedFilter
import app.ui.tables.BackHandlerTracker
import com.velmerel.view.components.ActionNavigationText
import components.appSwitch
import components.clickableItem
import com.velmerel.view.components.CloseNavigationIcon
import components.drawBaseTableAction
import components.drawEmptyState
import app.view.components.rowPosition
import com.velmerel.view.components.ScreenTopBar
import premium.ProStatus
import app.res.DrawableResources
import app.res.StringIds
import ui.theme.AppTheme
import app.util.IntentExtras
import app.common.util.isResultOk
import utils.launchIntent

/**
 * Serves both as the analytics screen name and as the EXTRA_ORIGIN value sent to
 * AddCollectionActivity, so changing it changes both.
 */
private const val SCREEN_NAME = "Edit Quote Collections Screen"

@Composable
fun BookmarksScreen(viewModel: BookmarksViewModel, onClose: () -> Unit) {
    val state by viewModel.uiState.collectAsState()
    // Walk up the context wrappers until the hosting activity is found
    var context: Context = LocalContext.current
    // The ContextWrapper check comes first, so the loop throws once the chain reaches a context
    // that is not a wrapper; it exits only on a HostActivity.
    while (true) {
        if (context !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        if (context is HostActivity) {
            break
        }
        context = context.baseContext
    }
    // The loop leaves only when context is a HostActivity, so this cast cannot fail.
    val activity = context as HostActivity
    // Created through rememberLauncherForActivityResult, so the same launcher is kept across
    // recompositions. Any result that is not OK, such as a cancel, leaves the list unrefreshed.
    val addCollectionLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult(), onResult = { result: ActivityResult ->
            if (result.isResultOk) {
                viewModel.refresh()
            }
        })
    // The lambdas are positional and follow BookmarksScreenContent's parameter order: add, item
    // click, then close.
    BookmarksScreenContent(state.collections, {
        // The event is logged before the intent is built and launched.
        Analytics.trackEvent(SCREEN_NAME, viewModel.analyticsParams)
        val intent = Intent(activity, AddCollectionActivity::class.java)
        intent.putExtra(IntentExtras.EXTRA_ORIGIN, SCREEN_NAME)
        launchIntent(
            addCollectionLauncher, activity, intent
        )
    }, { collectionItem ->
        viewModel.onCollectionClicked(collectionItem)
    }, {
        // The close event is logged before onClose runs.
        Analytics.trackCloseButton(SCREEN_NAME, viewModel.analyticsParams)
        onClose()
    })

    // Uses the same onClose as the close icon, so both exits end in one callback.
    BackHandlerTracker(SCREEN_NAME, params = viewModel.analyticsParams, onBack = onClose)
}

@Composable
fun BookmarksScreenContent(
    items: List<CollectionItem>,
    onAddNew: () -> Unit,
    onItemClick: (CollectionItem) -> Unit,
    onNavigationClick: () -> Unit
) {
    val context = LocalContext.current
    // Recomputed only when items changes. For three items it is 0..2. The range is passed to
    // rowPosition, and its last value marks the final row.
    val itemIndices = remember(items) { items.indices }

    Scaffold(containerColor = AppTheme.colorScheme.screenBackground, topBar = {
        ScreenTopBar(stringResource(StringIds.editCollectionsTitle), {
            CloseNavigationIcon { onNavigationClick() }
        }) {
            ActionNavigationText(stringResource(StringIds.addLabel)) {
                onAddNew()
            }
        }
    }, content = {

        if (items.isEmpty()) {
            // The Scaffold's inner padding is applied first and 16 dp is added inside it, so the
            // empty state is laid out below the top bar.
            Column(
                modifier = Modifier
                    .padding(it)
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                drawEmptyState(
                    title = stringResource(StringIds.noCollectionsTitle),
                    message = stringResource(StringIds.noCollectionsMessage),
                    iconRes = DrawableResources.emptyCollections,
                    showCreateButton = true,
                    filter = FeedFilter.Collections
                )
            }
        } else {
            LazyColumn(
                modifier = Modifier.padding(it),
                contentPadding = PaddingValues(horizontal = 16.dp),
            ) {
                // Each row's title comes from its collection and the current context. The trailing
                // icon reflects item.isSelected, and a tap passes the whole item to onItemClick.
                itemsIndexed(items) { index, item ->
                    val text = item.collection.title(context)
                    val itemState = rowPosition(itemIndices, index)
                    drawBaseTableAction(
                        text = text,
                        modifier = Modifier.clickableItem(
                            onClick = {
                                onItemClick(item)
                            }),
                        itemState = itemState,
                        trailing = {
                            ProStatus.isUserOwned(item.collection.id)
                            val icon =
                                if (item.isSelected) DrawableResources.iconSelected else DrawableResources.iconUnselected
                            Icon(
                                painterResource(icon),
                                contentDescription = null,
                                modifier = Modifier.Companion.size(24.dp),
                                tint = AppTheme.colorScheme.iconTint
                            )
                        })
                    // This branch runs only for a non-empty list, so itemIndices.last does not
                    // throw. With three items, appSwitch runs after index 0 and index 1 but not
                    // after index 2.
                    if (index != itemIndices.last) {
                        appSwitch()
                    }
                }
            }
        }
    })
}
