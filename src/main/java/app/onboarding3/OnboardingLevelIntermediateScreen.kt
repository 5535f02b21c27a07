/*
 * Shows a multi-select list of level quiz words, lets the user toggle each one, and reports the
 * chosen words when the continue button is tapped. The option rows and the button's click handler
 * share one snapshot state list, so a toggle recomposes that row's check state and feedback. Rows
 * and button draw cascade indices from the same total, so they animate in one sequence. On
 * continue, analytics are sent before the callback receives the selection.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.util.fastForEachIndexed
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.OnboardingOptionList
import app.onboarding.alignment
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingMultiSelectFeedback
import app.onboarding.paddingValues
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.ui.tables.onboardingCheck
import app.ui.tables.PrimaryButton
import com.velmerel.managers.AnalyticsManager
import com.velmerel.view.onboarding.screens.LevelQuizWord

@Composable
fun OnboardingLevelIntermediateScreen(
    words: List<LevelQuizWord>,
    wordsUser: List<LevelQuizWord>,
    onContinue: (List<LevelQuizWord>) -> Unit
) {
    // Seeded from wordsUser only on first composition, so later changes to wordsUser are ignored;
    // taps append, so selection order follows tap order.
    val selectedWords = remember { wordsUser.toMutableStateList() }
    val appeared = rememberOnboardingAppeared()
    // The sequence covers the header, one step per word and the button: with 5 words, rows take
    // indices 2 to 6 and the button takes 7, out of 8 steps.
    val totalSteps = words.size + 3

    Column(
        modifier = contentModifier,
        horizontalAlignment = alignment
    ) {
        AnimatedOnboardingHeader(
            appeared = appeared,
            titleLine1 = stringResource(StringIds.onboarding_level_title_line1),
            titleLine2 = stringResource(StringIds.onboarding_level_title_line2),
            totalSteps = totalSteps,
        )

        OnboardingOptionList(
            contentKey = "levelIntermediate",
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(paddingValues = paddingValues)
                .weight(1f),
            isMulti = true
        ) {
            words.fastForEachIndexed { index, word ->
                Box(
                    Modifier
                        .onboardingCascadeIn(
                            appeared,
                            index + 2,
                            totalSteps
                        )
                        .onboardingMultiSelectFeedback(selectedWords.contains(word)),
                    contentAlignment = Alignment.Center
                ) {
                    onboardingCheck(
                        title = word.title,
                        isSelected = selectedWords.contains(word),
                        onClick = remember(word) {
                            {
                                // An absent word is appended and a present one removed, so a tap
                                // never adds a second copy of a word.
                                if (selectedWords.contains(word)) selectedWords.remove(word) else selectedWords.add(word)
                            }
                        },
                        multi = true,
                    )
                }
            }
        }

        // The click handler is rebuilt only when onContinue changes, and it reads selectedWords at
        // tap time, so it sees the current selection.
        PrimaryButton(
            text = stringResource(StringIds.to_continue),
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(appeared, words.size + 2, totalSteps),
            onClick = remember(onContinue) {
                {
                    // Shadows the words parameter and holds analytics names, not word objects.
                    val words = selectedWords.toWordList()
                    // joinToString uses its default ", " separator, so the whole selection becomes
                    // one property value.
                    AnalyticsManager.setOnceProperties(
                        "Purposes" to words.joinToString()
                    )

                    AnalyticsManager.trackEvent(
                        "Onboarding Purposes Screen - Continue Button Tapped",
                        mapOf(
                            "Selected Words" to words,
                            "Level" to "Intermediate"
                        )
                    )

                    // Passes the live state list itself, so the receiver holds the same object
                    // this screen mutates.
                    onContinue(selectedWords)
                }
            }
        )
    }
}

/**
 * Keeps selection order: two selected words give a two-element list of their analytics names.
 */
private fun SnapshotStateList<LevelQuizWord>.toWordList(): List<String> =
    map { word -> word.analyticsName }.toList()
