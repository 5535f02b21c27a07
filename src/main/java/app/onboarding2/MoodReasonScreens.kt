/*
 * Shows the mood-reason onboarding step: a header, a scrollable multi-select list of reasons from
 * MoodManager with an icon picked per reason id, and a continue button. Selected ids live in a
 * snapshot state list seeded from moodReasonsUser, so toggling a row recomposes its check and
 * icon. On continue, the button logs either a skip or the saved selection together with the
 * current user's mood, then passes the list to onContinue, substituting "Other" when nothing was
 * chosen.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.R
import app.ui.tables.ChipLeadingIcon
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import app.ui.tables.PrimaryButton
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.MoodManager
import onboarding2.OnboardingCommon

@Composable
fun showMoodReasonScreen(
    moodReasonsUser: List<String>,
    onContinue: (MutableList<String>) -> Unit
) {
    val context = LocalContext.current
    // Built once when first composed; later changes to the filtered reasons do not refresh it. Ids
    // outside the five listed map to ic_other, so "Other" or any new id gets that icon.
    val reasons = remember {
        MoodManager.getFilteredReasonItems(context).map {
            it.copy(
                icon = when (it.id) {
                    "Health" -> R.drawable.ic_health
                    "Work" -> R.drawable.ic_work
                    "Friends" -> R.drawable.ic_friends
                    "Relationships" -> R.drawable.ic_relationships
                    "Family" -> R.drawable.ic_family
                    else -> R.drawable.ic_other
                }
            )
        }
    }
    // The parameter is copied only on first composition; later values of moodReasonsUser are not
    // picked up.
    val selectedReasonIds = remember { moodReasonsUser.toMutableStateList() }

    Column(
        modifier = OnboardingCommon.columnPadding,
        horizontalAlignment = OnboardingCommon.horizontalAlignment
    ) {
        onboardingHeader(
            title = stringResource(R.string.onb_health_title),
            subtitle = stringResource(R.string.onb_health_message)
        )

        // weight(1f) gives the list only the space left after the header, keeping the button
        // visible at the bottom while the list scrolls.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            reasons.forEach { mood ->
                onboardingCheck(
                    text = mood.name,
                    selected = selectedReasonIds.contains(mood.id),
                    icon = {
                        ChipLeadingIcon(
                            resourceId = mood.icon,
                            isSelected = selectedReasonIds.contains(mood.id)
                        )
                    },
                    onClick = {
                        selectedReasonIds.toggle(mood.id)
                    },
                    multiSelect = true
                )
            }
        }

        PrimaryButton(
            text = stringResource(R.string.continue_button),
            modifier = Modifier
                .fillMaxWidth(),
            onClick = {
                val isEmpty = selectedReasonIds.isEmpty()
                val mood = MoodManager.getCurrentUser()?.mood.orEmpty()
                if (isEmpty) {
                    // Nothing picked: record the skip and fall back to "Other"
                    AnalyticsManager.registerAction("Onboarding - Skip Mood Reason", mapOf("Mood" to mood))
                    // This mutates the state list itself, and onContinue receives that same list,
                    // so the caller sees ["Other"] rather than an empty list.
                    selectedReasonIds += "Other"
                } else {
                    AnalyticsManager.registerAction(
                        name = "Onboarding - Saved Mood Reason",
                        params = MoodManager.getReasonSelection(selectedReasonIds) + ("Mood" to mood)
                    )
                }
                onContinue(selectedReasonIds)
            }
        )
    }
}

/**
 * With ["Work"], toggle("Work") gives [] and toggle("Health") gives ["Work", "Health"]; remove
 * drops only the first match if duplicates came in from moodReasonsUser.
 */
private fun MutableList<String>.toggle(id: String) {
    if (contains(id)) remove(id) else add(id)
}
