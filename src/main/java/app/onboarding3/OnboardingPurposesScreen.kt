/*
 * Lets the user pick any number of learning goals during onboarding and passes the picks to
 * onContinue. Selections start from purposesUser and live in a snapshot state list, so each toggle
 * recomposes the check, badge and feedback of that option. The header, each option and the button
 * animate in one after another over total steps. On continue, the selected ids go to
 * AnalyticsManager as a super property and as an event with the displayed order, and then the
 * callback runs.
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
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velmerel.managers.AnalyticsManager
import app.res.StringResources
import app.ui.tables.PrimaryButton
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.onboardingOptionBadge
import app.ui.tables.onboardingCheck
import app.onboarding.OnboardingOptionList
import app.onboarding.alignment
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingMultiSelectFeedback
import app.onboarding.paddingValues as optionListPadding
import app.onboarding.rememberOnboardingAppeared

@Composable
fun PurposesScreen(purposesUser: List<LearningGoal>, onContinue: (List<LearningGoal>) -> Unit) {

    // remember keeps this list, and its order when shuffled, across recompositions, so the order
    // reported to analytics is the order shown on screen.
    val purposes = remember {
        if (listOf("vocabulary", "zalrovia").contains("motivation")) {
            listOf(
                LearningGoal.KnowingMore,
                LearningGoal.BreakingBubble,
                LearningGoal.LifelongLearner
            ).shuffled()
        } else listOf(
            LearningGoal.Enhance,
            LearningGoal.Test,
            LearningGoal.Job,
            LearningGoal.Enjoy,
            LearningGoal.Other
        )
    }
    // Seeded only on first composition; later changes to purposesUser are not picked up while this
    // screen stays composed.
    val selectedPurposes = remember { purposesUser.toMutableStateList() }

    val appeared = rememberOnboardingAppeared()
    // Three slots beyond the options: indices 0 and 1 come before the first option, and total - 1
    // goes to the button. With five goals, total is 8, the options take 2..6 and the button takes
    // 7.
    val total = purposes.size + 3

    Column(
        modifier = contentModifier,
        horizontalAlignment = alignment,
    ) {
        AnimatedOnboardingHeader(
            visible = appeared,
            title = stringResource(StringResources.onboardingPurposesTitle),
            subtitle = "",
            step = total,
        )

        OnboardingOptionList(
            "purposes",
            Modifier
                .verticalScroll(rememberScrollState())
                .padding(optionListPadding)
                .weight(1f),
            true,
        ) {
            purposes.forEachIndexed { index, purpose ->
                Box(
                    modifier = Modifier
                        .onboardingCascadeIn(visible = appeared, index = index + 2, step = total)
                        .onboardingMultiSelectFeedback(selectedPurposes.contains(purpose))
                ) {
                    // Selection is read from selectedPurposes on each recomposition, so a toggle
                    // in onClick updates the check, the badge and the box feedback together; the
                    // option index also serves as the badge color.
                    onboardingCheck(
                        text = stringResource(purpose.titleRes),
                        selected = selectedPurposes.contains(purpose),
                        icon = onboardingOptionBadge(
                            optionId = purpose.id,
                            color = index,
                            selected = selectedPurposes.contains(purpose),
                        ),
                        onClick = { selectedPurposes.toggle(purpose) },
                        multiSelect = true,
                        enabled = true,
                    )
                }
            }
        }

        // Reads the selection at tap time. Ids are deduplicated for analytics, but onContinue
        // receives selectedPurposes itself, duplicates included.
        PrimaryButton(
            text = stringResource(StringResources.onboardingPurposesButton),
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(
                    visible = appeared,
                    index = total - 1,
                    step = total,
                ),
            onClick = {
                val selectedIds = selectedPurposes.toIds()
                AnalyticsManager.setSuperProperties(
                    "Purposes" to selectedIds.joinToString()
                )
                AnalyticsManager.trackEvent(
                    "Onboarding Purposes Screen - Continue Button Tapped",
                    mapOf(
                        "Selected Purposes" to selectedIds,
                        "Purposes Order" to purposes.map { it.id },
                    )
                )
                onContinue(selectedPurposes)
            },
        )
    }
}

/**
 * Adds the goal if it is absent and removes it otherwise. remove drops only the first match, so a
 * goal listed twice in purposesUser stays selected after one tap: [Job, Job] becomes [Job].
 */
private fun SnapshotStateList<LearningGoal>.toggle(purpose: LearningGoal) {
    if (contains(purpose)) {
        remove(purpose)
    } else {
        add(purpose)
    }
}

/**
 * Collapses repeated goals before mapping to ids, so [Job, Job, Test] reports the ids of Job and
 * Test once each.
 */
private fun SnapshotStateList<LearningGoal>.toIds() = distinct().map { it.id }.toList()
