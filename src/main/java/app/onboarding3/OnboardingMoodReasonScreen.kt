/*
 * Asks the user why they feel their current mood: a filtered list of reason items from MoodManager
 * is shown as multi-select check rows under an animated header, followed by a continue button. Row
 * taps toggle reason ids in a snapshot state list seeded from moodReasonsUser, and the rows read
 * that list to draw their selected state and icon. Pressing continue records an analytics event,
 * adds "Other" when nothing is chosen, and passes that same list to onContinue. Header, rows and
 * button share one appeared flag and one step total so their entrances play in order.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.alignment
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingMultiSelectFeedback
import app.onboarding.rememberOnboardingAppeared
import app.res.DrawableResources
import app.res.StringIds
import app.ui.tables.ChipLeadingIcon
import app.ui.tables.PrimaryButton
import app.ui.tables.onboardingCheck
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.MoodManager

@Composable
fun OnboardingMoodReasonScreen(
    moodReasonsUser:  List<String>,
    onContinue: (SnapshotStateList<String>) -> Unit
) {
    val context = LocalContext.current

    val items = remember {
        // This runs once while the screen stays in composition. Ids other than the five named
        // ones, including "Other" itself, get the generic icon, so an item with an unlisted id
        // shows moodReasonOther.
        MoodManager.getFilteredReasonItems(context).map { item ->
            item.copy(
                icon = when (item.id) {
                    "Health" -> DrawableResources.moodReasonHealth
                    "Work" -> DrawableResources.moodReasonWork
                    "Friends" -> DrawableResources.moodReasonFriends
                    "Relationships" -> DrawableResources.moodReasonRelationships
                    "Family" -> DrawableResources.moodReasonFamily
                    else -> DrawableResources.moodReasonOther
                }
            )
        }
    }

    // The list is seeded once from moodReasonsUser; remember has no key, so passing a different
    // moodReasonsUser later does not reset the selection.
    val selectedReasons = remember { moodReasonsUser.toMutableStateList() }

    val appeared = rememberOnboardingAppeared()
    // Rows take cascade indices 2 through size+1 and the button takes size+2. With six items,
    // steps is 9, the rows use 2 to 7 and the button uses 8.
    val steps = items.size + 3
    Column(
        modifier = contentModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = alignment
    ) {
        AnimatedOnboardingHeader(
            visible = appeared,
            title = stringResource(StringIds.moodReasonTitle),
            subtitle = stringResource(StringIds.moodReasonSubtitle),
            step = steps,

        )
        // weight(1f) gives the scrolling list the height left over after the header and button,
        // which keeps the button at the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            items.forEachIndexed { i, item ->
                val selected = selectedReasons.contains(item.id)
                Box(
                    modifier = Modifier
                        .onboardingCascadeIn(
                            visible = appeared,
                            index = i + 2,
                            step = steps,

                            )
                        .onboardingMultiSelectFeedback(
                            selected = selected,
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    onboardingCheck(
                        selected = selected,
                        text = item.name,
                        onClick = {
                            if (selectedReasons.contains(item.id)) {
                                selectedReasons.remove(item.id)
                            } else {
                                selectedReasons.add(item.id)
                            }
                        },
                        icon = {
                            ChipLeadingIcon(
                                resourceId = item.icon,
                                isSelected = selectedReasons.contains(item.id)
                            )
                        },
                        multiSelect = true
                    )
                }
            }
        }

        PrimaryButton(
            text = stringResource(StringIds.moodReasonContinue),
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(
                    visible = appeared,
                    index = items.size + 2,
                    step = steps
                ),
            onClick = {
                if (selectedReasons.isEmpty()) {
                    // orEmpty sends an empty mood string when there is no current user or the user
                    // has no mood.
                    AnalyticsManager.trackEvent(
                        "Onboarding - Skip Mood Reason",
                        mapOf("Mood" to MoodManager.getCurrentUser()?.mood.orEmpty())
                    )
                    // Nothing chosen: continue with the "Other" reason
                    selectedReasons.add("Other")
                } else {
                    // The Mood entry is added after reasonsMap, so it replaces any Mood key that
                    // map already holds.
                    val reasonsMap = MoodManager.getReasonSelection(selectedReasons)
                    AnalyticsManager.trackEvent(
                        "Onboarding - Saved Mood Reason",
                        reasonsMap + mapOf("Mood" to MoodManager.getCurrentUser()?.mood.orEmpty())
                    )
                }
                onContinue(selectedReasons)
            },
        )
    }
}
