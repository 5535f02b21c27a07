/*
 * Shows a fixed set of five topic tags as a multi-select list under an animated header, with a
 * continue button below. The selection starts empty and lives only in this composition. Each tap
 * toggles a tag in a snapshot list that the rows read, so their checked state redraws. On
 * continue, the picks are logged to analytics and the same list is passed on.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.common.util.joinTagIds as toAnalyticsValue
import app.onboarding.alignment
import app.onboarding.spacedByArrangement as arrangement
import app.onboarding.contentModifier
import app.onboarding.paddingValues
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingMultiSelectFeedback
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.ui.tables.PrimaryButton
import app.ui.tables.onboardingCheck
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.TagsManager as TagManager
import com.velmerel.model.Tag

/**
 * Unlike the level screen, the caller supplies no tags or earlier picks, and it only receives the
 * result.
 */
@Composable
fun TopicsContent(
    onContinue: (SnapshotStateList<Tag>) -> Unit
) {
    // Remembered so the same Tag objects are reused across recompositions, which keeps the
    // contains checks against the selection consistent.
    val tags = remember {
        listOf(
            Tag("psychology", "onboarding_topics_psychology"),
            Tag("nature", "onboarding_topics_nature"),
            Tag("business", "onboarding_topics_business"),
            Tag("funny_facts", "onboarding_topics_funny_facts"),
            Tag("life_hacks", "onboarding_topics_life_hacks")
        )
    }

    val selectedTags = remember { mutableStateListOf<Tag>() }
    val appeared = rememberOnboardingAppeared()
    // Five tags give 8. The rows animate at indices 2 to 6 and the button at 7.
    val totalRows = 3 + tags.size

    Column(
        modifier = contentModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = alignment
    ) {
        // Header
        AnimatedOnboardingHeader(
            visible = appeared,
            title = stringResource(id = StringIds.onboarding_topics_title),
            subtitle = stringResource(id = StringIds.onboarding_topics_subtitle),
            step = totalRows
        )
        // Options
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(paddingValues),
            verticalArrangement = arrangement,
            horizontalAlignment = Alignment.Start
        ) {
            // The order of this list sets both the on-screen order and the cascade timing.
            tags.forEachIndexed { index, tag ->
                Box(
                    modifier = Modifier
                        .onboardingCascadeIn(visible = appeared, index = index + 2, step = totalRows)
                        .onboardingMultiSelectFeedback(selectedTags.contains(tag)),
                    contentAlignment = Alignment.Center
                ) {
                    // name is nullable. A null key is passed as an empty name, so the row is
                    // still shown.
                    onboardingCheck(
                        text = TagManager.getStringByName(tag.name ?: ""),
                        selected = selectedTags.contains(tag),
                        multiSelect = true,
                        onClick = { toggleTag(selectedTags, tag) }
                    )
                }
            }
        }
        // The options column carries no weight, so this spacer takes the leftover height and
        // pushes the button to the bottom.
        Spacer(modifier = Modifier.weight(1f))
        // CTA bottom
        PrimaryButton(
            text = stringResource(id = StringIds.onboarding_topics_continue),
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(appeared, index = totalRows - 1, step = totalRows),
            onClick = { submitTopics(selectedTags, onContinue) }
        )
    }
}

/**
 * The selection order follows tap order, because a tag is appended when it is added.
 */
private fun toggleTag(selected: SnapshotStateList<Tag>, tag: Tag) {
    if (selected.contains(tag)) {
        selected.remove(tag)
    } else {
        selected.add(tag)
    }
}

private fun submitTopics(
    selectedTags: SnapshotStateList<Tag>,
    onNavigateNext: (SnapshotStateList<Tag>) -> Unit
) {
    // The selection is turned into one value by the joinTagIds helper, imported here under another
    // name, and sent under "Topics".
    AnalyticsManager.trackEvent(
        "Onboarding Topics Screen - Continue Button Tapped",
        "Topics" to selectedTags.toAnalyticsValue()
    )
    // Passes the remembered state list itself, so the receiver holds the same object this screen
    // mutates.
    onNavigateNext(selectedTags)
}
