/*
 * Shows a multi-select list of improve-area tags from TagsManager and returns the chosen ones
 * through onContinue. The selection starts from the user's existing tags and lives in a snapshot
 * state list. Because of that, each tap that adds or removes a tag recomposes the rows with their
 * new check state. The continue button logs the joined tag ids, then passes that same list to
 * onContinue.
 */
package com.velmerel.view.onboarding.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velmerel.managers.Analytics
import com.velmerel.managers.TagsManager
import com.velmerel.model.Tag
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import app.ui.tables.PrimaryButton
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon
import resources.R
import app.common.util.joinTagIds

@Composable
fun OnboardingTagsScreen(
    tagsUser: List<Tag>,
    onContinue: (List<Tag>) -> Unit,
) {
    val tagsManager = TagsManager
    val scope = rememberCoroutineScope()
    // remember copies tagsUser only on first composition; a later change to the parameter does not
    // reset what the user has picked.
    val selectedTags = remember { tagsUser.toMutableStateList() }
    // When true, tapping a tag selects only that tag and continues after a short delay
    val justOne = listOf("facts").contains("motivation")
    // This is not remembered, so the tag list is fetched again on every recomposition.
    val tags = tagsManager.getImproveAreaTags()

    Column(
        modifier = OnboardingCommon.columnPadding,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = OnboardingCommon.horizontalAlignment
    ) {
        val title = if (justOne) {
            stringResource(R.string.onboard_improve_just_one_title)
        } else if (listOf("vocabulary").contains("motivation")) {
            stringResource(R.string.onboard_improve_title)
        } else {
            stringResource(R.string.onboard_improve_title)
        }
        val subtitle = if (justOne) {
            stringResource(R.string.onboard_improve_just_one)
        } else {
            stringResource(R.string.onboarding_improve_description)
        }
        onboardingHeader(
            title = title,
            subtitle = subtitle
        )
        // weight(1f) gives the scrolling list the height left after the header, which keeps the
        // button below it on screen.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState())
                .padding(OnboardingCommon.itemPadding)
                .weight(1f),
            verticalArrangement = OnboardingCommon.verticalSpacing
        ) {
            tags.forEach { tag ->
                val name = tagsManager.getStringByName(tag.name ?: "")
                // Membership relies on Tag equality, so a preselected tag from tagsUser shows as
                // checked only if it equals the matching tag returned by getImproveAreaTags.
                val isSelected = tag in selectedTags
                onboardingCheck(
                    text = name,
                    selected = isSelected,
                    multiSelect = true,
                    onClick = {
                        if (justOne) {
                            selectedTags.clear()
                            selectedTags.add(tag)
                            scope.launch {
                                delay(500)
                                Analytics.registerActionPair(
                                    action = "Follow Tags", "Results" to selectedTags.joinTagIds()
                                )
                                onContinue(selectedTags)
                            }
                        } else {
                            // Toggles membership. For example, with [A] selected, tapping A gives
                            // [] and tapping B gives [A, B]; the list keeps tap order.
                            if (tag in selectedTags) {
                                selectedTags.remove(tag)
                            } else {
                                selectedTags.add(tag)
                            }
                        }
                    }
                )
            }
        }
        if (!justOne) {
            PrimaryButton(
                text = stringResource(R.string.onboard_what),
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The log and the callback read the same selection, and the log is written first.
                Analytics.registerActionPair(
                    action = "Follow Tags", "Results" to selectedTags.joinTagIds()
                )
                // The state list itself is passed, not a copy, so the receiver sees the same
                // object this screen keeps changing on later taps.
                onContinue(selectedTags)
            }
        }
    }
}
