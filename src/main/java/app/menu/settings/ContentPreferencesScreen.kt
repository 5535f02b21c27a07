/*
 * Shows a settings screen where the user turns followed tags on and off. The first composable
 * loads the improve-area tag catalog and the saved tags once. It keeps the selection in a snapshot
 * state list and saves the whole list after every toggle. The second composable only draws: it
 * marks each catalog tag as selected when its id appears in the selection. Closing from the top
 * bar or through the back tracker goes through onClose, which logs the selected ids to analytics
 * before calling onBackClicked.
 */
package app.menu.settings

import com.velmerel.view.components.ScreenTopBar
import app.view.components.BackHandlerTracker
import app.view.components.ChipsComponent
import app.view.components.CommonComponents
import app.view.components.LabelComponents
import app.view.components.ScreenViewedEffect
import app.theme.AppTheme
import app.resources.ResourceIds
import app.common.util.joinEnabledTagIds
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.TagsManager
import com.velmerel.model.Tag
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
fun ContentPreferencesScreen(
    onBackClicked: () -> Unit
) {
    val scope = rememberCoroutineScope()
    // remember loads the catalog once while this screen stays in the composition, so recomposing
    // does not fetch it again.
    val improveTags = remember { TagsManager.getImproveAreaTags() }
    // Null entries are dropped. The state list makes each add or remove recompose the chips that
    // read it.
    val tagsSelection = remember { SettingsManager.getTags().filterNotNull().toMutableStateList() }

    ContentPreferencesScreenContent(
        selection = tagsSelection,
        tags = improveTags,
        onTagClicked = { tag ->
            scope.launch {
                // Tags are matched by id, not by equality, so a saved Tag counts even if it is a
                // different object from the catalog's. For example, tapping id 5 while it is saved
                // removes it, and tapping again adds it back at the end.
                val existing = tagsSelection.indexOfFirst { it.id == tag.id }
                if (existing != -1) {
                    tagsSelection.removeAt(existing)
                } else {
                    tagsSelection.add(tag)
                }
                // The full current list is saved after each toggle, from a coroutine tied to this
                // composable's scope.
                SettingsManager.saveTags(tagsSelection)
            }
        },
        onClose = {
            AnalyticsManager2.registerActionPair(
                "Follow Tags",
                "Results" to tagsSelection.joinEnabledTagIds()
            )
            onBackClicked()
        }
    )
}

/**
 * Only reads the selection and never changes it; taps go back through onTagClicked. By default,
 * tagTitle looks up a string by the tag's name, using an empty string when the name is null.
 */
@Composable
fun ContentPreferencesScreenContent(
    selection: List<Tag>,
    tags: List<Tag>,
    tagTitle: (Tag) -> String = { TagsManager.getStringByName(it.name.orEmpty()) },
    onTagClicked: (Tag) -> Unit,
    onClose: () -> Unit
) {
    // Two separate screen-view events are recorded, one under each name.
    ScreenViewedEffect("Settings - Content Preferences")

    // Tracking -->
    ScreenViewedEffect("Content Preferences Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(ResourceIds.string.title),
                actions = {
                    CommonComponents.actionNavigationIconUpdate {
                        // The close event is logged first; onClose then adds the Follow Tags
                        // results event.
                        AnalyticsManager2.trackCloseButton("Content Preferences")
                        onClose()
                    }
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            LabelComponents.descriptionText(stringResource(ResourceIds.string.description))
            LazyColumn(
                modifier = Modifier.Companion.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Each chip scans the selection by id twice, once for the chip and once for the
                // check icon.
                items(tags) { tag: Tag ->
                    ChipsComponent.singleSelectionChip(
                        title = tagTitle(tag),
                        selected = selection.any { it.id == tag.id },
                        onClicked = {
                            onTagClicked(tag)
                        },
                        trailingIcon = {
                            ChipsComponent.topicCheck(
                                modifier = Modifier.Companion.size(28.dp),
                                drawable = TagsManager.getTagDrawableByName(tag.iconImageName.orEmpty()),
                                selected = selection.any { it.id == tag.id }
                            )
                        }
                    )
                }
            }
        }
    }

    // Add back tracker
    BackHandlerTracker(
        screenNameAnalytics = "Content Preferences",
        closeAction = onClose
    )
}
