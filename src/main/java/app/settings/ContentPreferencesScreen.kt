/*
 * Lets the user choose which improve-area tags to follow, saving each choice at once and logging
 * the final choice on exit. ContentPreferencesScreen loads the candidate tags and the saved
 * selection once. It passes them, with click handlers, to ContentPreferencesScreenContent, which
 * draws one chip per tag. The selection list is the only shared state: each toggle changes it
 * inside a coroutine on the composition's scope and then saves the whole list again. Both the
 * top-bar back icon and BackHandlerTracker lead to onClose.
 */
package app.settings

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.util.joinTagIds
import app.res.StringIds
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ChipLeadingIcon
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import app.ui.tables.multipleSelectionChip
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.TagsManager
import com.velmerel.model.Tag
import kotlinx.coroutines.launch
import ui.theme.AppTheme

@Composable
fun ContentPreferencesScreen(onBackClicked: () -> Unit) {

    val scope = rememberCoroutineScope()
    // Kept with remember, so the tag lookup runs only once while this screen stays in the
    // composition.
    val tags = remember { TagsManager.getImproveAreaTags() }
    // filterNotNull drops null entries from the saved tags. toMutableStateList makes each add or
    // remove recompose the chips that read this list.
    val selection = remember {
        SettingsManager.getTags().orEmpty().filterNotNull().toMutableStateList()
    }

    // Toggles the tag in the selection and persists the result.
    fun onTagClicked(tag: Tag) {
        scope.launch {
            tag.let {
                // Tags are matched by id here, not by equality. If the selection holds a tag with
                // id 3, clicking a tag with id 3 removes it; otherwise the clicked tag is added to
                // the end.
                val index = selection.indexOfFirst { selected -> selected.id == it.id }
                if (index != -1) {
                    selection.removeAt(index)
                } else {
                    selection.add(it)
                }
                // The full current list is saved after every toggle, not just the one change.
                SettingsManager.saveTags(selection)
            }
        }
    }

    fun onFollowTagsClicked() {
        // The logged value is built from the selection as it stands at the moment of leaving,
        // after all toggles.
        AnalyticsManager.trackEventWithPair("Follow Tags", "Results" to selection.joinTagIds())
        onBackClicked()
    }

    ContentPreferencesScreenContent(
        selection = selection,
        tags = tags,
        onTagClicked = ::onTagClicked,
        onClose = ::onFollowTagsClicked
    )
}

@Composable
fun ContentPreferencesScreenContent(
    selection: List<Tag>,
    tags: List<Tag>,
    tagTitle: (Tag) -> String = { TagsManager.getStringByName(it.name.orEmpty()) },
    onTagClicked: (Tag) -> Unit,
    onClose: () -> Unit
) {
    // This name is used for the back-icon event and BackHandlerTracker; the two screen-view events use
    // their own fixed strings.
    val screenName = "Content Preferences"
    ScreenViewedEffect("Settings - Content Preferences")
    ScreenViewedEffect("Content Preferences Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(StringIds.sectionTitle),
                navigationIcon = {
                    BackNavigationIcon(
                        onClick = {
                            onBackNavigationClicked(screenName, onClose)
                        }
                    )
                }
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(it)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            introductionTitle(stringResource(StringIds.sectionIntroduction))

            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                items(tags) { tag ->
                    val title = tagTitle(tag)

                    // The selection is the caller's state list, so a toggle recomposes this row
                    // with its new selected flag.
                    val isSelected = selection.any { it.id == tag.id }

                    multipleSelectionChip(
                        title = title,
                        isSelected = isSelected,
                        onClick = { onTagClicked(tag) },
                        content = {
                            ChipLeadingIcon(
                                resourceId = TagsManager.getTagDrawableByName(tag.iconImageName.orEmpty()),
                                modifier = Modifier.size(28.dp),
                                isSelected = selection.any { it.id == tag.id }
                            )
                        }
                    )

                }
            }

        }
    }

    // BackHandlerTracker gets the same onClose as the back icon, so both exits run the caller's close
    // logic.
    BackHandlerTracker(screenName, onClose)
}

/**
 * Logs the back tap before calling onClose, so the event is recorded before the caller navigates
 * away.
 */
private fun onBackNavigationClicked(
    screenName: String,
    onClose: () -> Unit,
) {
    AnalyticsManager.trackBackButtonTapped(screenName)
    onClose()
}
