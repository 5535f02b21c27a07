/*
 * Shows the onboarding step where the user picks areas to improve from TagsManager's improve-area
 * tags, then continues with the chosen list. Everything branches on the fixed APP_VARIANT. With
 * "motivation", the default title and subtitle are used, taps toggle tags in a multi-select list,
 * and a Continue button logs the choice and hands it on. The selection is a SnapshotStateList that
 * stays alive across recompositions, so every toggle recomposes the rows that read it. The same
 * list object is passed to onContinue.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.res.StringIds
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.OnboardingOptionList
import app.onboarding.getAlignment
import app.onboarding.getContentModifier
import app.onboarding.getPaddingValues
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingMultiSelectFeedback
import app.onboarding.onboardingOptionBadge
import app.onboarding.onboardingOptionListContent
import app.onboarding.rememberOnboardingAppeared
import app.ui.tables.onboardingCheck
import app.ui.tables.PrimaryButton
import app.util.keysOf
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.TagsManager
import com.velmerel.model.Tag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private const val APP_VARIANT = "motivation"

@Composable
fun OnboardingTagsScreen(
    tagsUser: List<Tag>,
    onContinue: (SelectedReasons) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val improveTags = TagsManager.getImproveAreaTags()
    // remember has no key, so tagsUser seeds the selection only on first composition. Later
    // changes to the argument do not reset it.
    val selected = remember { tagsUser.toMutableStateList() }
    val appeared = rememberOnboardingAppeared()
    // Counts the tags plus the header and button slots. With four tags it is 7, the tags cascade
    // at indexes 2 to 5, and the button at index 6.
    val itemCount = improveTags.size + 3

    Column(
        modifier = getContentModifier(),
        horizontalAlignment = getAlignment()
    ) {
        val motivationType = APP_VARIANT
        // With APP_VARIANT as "motivation", no listed case matches, so the else branch picks the
        // default title.
        val title = when (motivationType) {
            "facts" -> stringResource(StringIds.onboardingTagsTitleFacts)
            "vocabulary", "zalrovia" -> stringResource(StringIds.onboardingTagsTitle)
            else -> stringResource(StringIds.onboardingTagsTitle)
        }
        val subtitle = when (motivationType) {
            "facts" -> stringResource(StringIds.onboardingTagsSubtitleFacts)
            else -> stringResource(StringIds.onboardingTagsSubtitle)
        }

        AnimatedOnboardingHeader(
            appeared = appeared,
            title = title,
            subtitle = subtitle,
            itemCount = itemCount
        )

        this.OnboardingOptionList(
            prefix = "improveAreas",
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(getPaddingValues())
                .weight(1f),
            showDividers = true,
        ) {
            improveTags.forEachIndexed { index, tag ->
                val selectedItem = selected.contains(tag)
                // Entrance animation and selection feedback are chained on one modifier, so each
                // row both cascades in and reacts to being checked.
                val itemState = Modifier
                    .onboardingOptionListContent(
                        index = index + 2,
                        appeared = appeared,
                        itemCount = itemCount
                    )
                    .onboardingMultiSelectFeedback(selected = selectedItem)
                Box(modifier = itemState) {
                    // A missing name is looked up as an empty string, and a missing description
                    // gives an empty badge text.
                    val displayName = TagsManager.getStringByName(tag.name ?: "")
                    val description = tag.description ?: ""
                    onboardingCheck(
                        text = displayName,
                        selected = selectedItem,
                        trailingContent = onboardingOptionBadge(
                            description = description,
                            index = index,
                            selectedItem = selectedItem
                        ),
                        onClick = {
                            onTagClicked(selected, tag, scope, onContinue)
                        },
                        multiSelect = true
                    )
                }
            }
        }

        val motivationTypeFinal = APP_VARIANT
        // The button is shown for every variant except "facts", where a tap continues by itself.
        if (!listOf("facts").contains(motivationTypeFinal)) {
            PrimaryButton(
                stringResource(id = StringIds.onboardingTagsContinue),
                modifier = Modifier
                    .fillMaxWidth()
                    .onboardingCtaEntrance(
                        appeared = appeared,
                        delayIndex = itemCount - 1,
                        itemCount = itemCount
                    )
            ) {
                onFollowTags(selected, onContinue)
            }
        }
    }
}

/**
 * The alias is the live state list itself, so callers receive the mutable list and not a snapshot
 * of it.
 */
typealias SelectedReasons = SnapshotStateList<Tag>

// Single selection continues right away; otherwise the tag is toggled.
private fun onTagClicked(
    selected: SelectedReasons,
    tag: Tag,
    scope: CoroutineScope,
    onContinue: (SelectedReasons) -> Unit
) {
    val motivationType = APP_VARIANT
    when {
        // Clearing before adding leaves exactly one tag. onContinue then gets that single-item
        // list from a coroutine instead of during the click.
        listOf("facts").contains(motivationType) -> {
            selected.clear()
            selected.add(tag)
            scope.launch {
                onContinue(selected)
            }
        }
        else -> {
            // Tapping a selected tag removes it, and tapping an unselected one appends it, so the
            // list keeps click order.
            if (selected.contains(tag)) {
                selected.remove(tag)
            } else {
                selected.add(tag)
            }
        }
    }
}

private fun onFollowTags(
    selected: SelectedReasons,
    onContinue: (SelectedReasons) -> Unit
) {
    // The event records the keys of the current selection before it is passed on, so the logged
    // result matches what onContinue receives.
    AnalyticsManager.trackEventWithPair(
        "Follow Tags",
        "Results" to selected.keysOf()
    )
    onContinue(selected)
}
