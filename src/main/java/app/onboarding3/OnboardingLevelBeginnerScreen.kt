/*
 * Shows a beginner-level word quiz as a scrollable multi-select list under an animated header,
 * with a continue button below. The selection lives in a snapshot state list seeded from the
 * user's earlier picks. Tapping a row toggles its word, and each row's check and feedback read
 * that same list. On continue, the selected ids go to analytics as a one-time property and as an
 * event, and then the list is passed to onContinue.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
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
import app.ui.tables.PrimaryButton
import app.ui.tables.onboardingCheck
import com.velmerel.managers.AnalyticsManager
import com.velmerel.view.onboarding.screens.LevelQuizWord

@Composable
fun OnboardingLevelBeginnerScreen(
    words: List<LevelQuizWord>,
    wordsUser: List<LevelQuizWord>,
    onContinue: (List<LevelQuizWord>) -> Unit
) {
    // Seeded once from wordsUser on first composition. Because remember has no key, a later
    // wordsUser argument does not reset the selection. Being snapshot state, each add or remove
    // recomposes the rows that call contains.
    val selectedWords = remember { wordsUser.toMutableStateList() }

    val animate = rememberOnboardingAppeared()
    // This gives one stage per word plus three more. Rows use index + 2 and the button uses the
    // last stage. With 4 words this is 7 stages: rows get 2 to 5 and the button gets 6.
    val animationStages = (words.size + 1) + 2

    // The header, the weighted list and the button stack from top to bottom. The list's weight(1f)
    // gives it only the height left by the header and button, so the button stays on screen
    // however many words there are.
    Column(
        modifier = contentModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = alignment
    ) {
        // Header
        AnimatedOnboardingHeader(
            visible = animate,
            title = stringResource(StringIds.levelBeginnerTitle),
            subtitle = stringResource(StringIds.levelBeginnerSubtitle),
            step = animationStages
        )

        // Words
        OnboardingOptionList(
            plainModifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(paddingValues)
                .weight(1f),
            screenId = "levelBeginner",
            rows = {
                words.forEachIndexed { index, word ->
                    val multiSelect = Modifier
                        .onboardingCascadeIn(
                            visible = animate,
                            index = index + 2,
                            step = animationStages
                        )
                        .onboardingMultiSelectFeedback(selected = selectedWords.contains(word))

                    // Wraps the check row so the cascade entrance and the selected feedback
                    // surround it. Both use the same contains result as the check itself, so they
                    // stay in step.
                    Box(
                        modifier = multiSelect,
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // The click toggles membership. A word is added only when it is absent, so
                        // the list holds it at most once, and a second tap removes it.
                        onboardingCheck(
                            text = word.title,
                            selected = selectedWords.contains(word),
                            onClick = {
                                if (selectedWords.contains(word)) {
                                    selectedWords.remove(word)
                                } else {
                                    // New picks are appended, so ids reach analytics and
                                    // onContinue in tap order, after any seeded words. onContinue
                                    // receives this same state list object, not a copy.
                                    selectedWords.add(word)
                                }
                            },
                            multiSelect = true
                        )
                    }
                }
            }
        )

        // Button
        PrimaryButton(
            text = stringResource(StringIds.levelBeginnerContinue),
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(
                    visible = animate,
                    index = animationStages - 1,
                    step = animationStages
                ),
            onClick = {
                val selectedTexts = selectedWords.map { it.id }
                AnalyticsManager.setOnceProperties(
                    "Purposes" to selectedTexts.joinToString()
                )

                AnalyticsManager.trackEvent(
                    "Onboarding Purposes Screen - Continue Button Tapped",
                    mapOf("Selected Words" to selectedTexts, "Level" to "Beginner")
                )

                onContinue(selectedWords)
            }
        )
    }
}
