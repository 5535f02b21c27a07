package app.onboarding2

import app.onboarding3.WordLevel
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.util.fastForEach
import app.resources.ResourceIds
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import app.ui.tables.PrimaryButton
import com.velmerel.managers.AnalyticsManager2
import onboarding2.OnboardingCommon.horizontalAlignment as onboardingContentAlignment
import onboarding2.OnboardingCommon.verticalSpacing as onboardingOptionsArrangement
import onboarding2.OnboardingCommon.itemPadding as onboardingOptionsPadding
import onboarding2.OnboardingCommon.columnPadding as onboardingScreenModifier

/**
 * Screen for selecting intermediate vocabulary words during onboarding.
 *
 * Displays a list of word options with toggle checkboxes.
 * Allows the user to continue after making their selection.
 *
 * @param wordsUser Words selected initially.
 * @param onContinue Callback invoked with the selected list of words when the user taps continue.
 */
@Composable
fun OnboardingLevelIntermediateScreen(
    wordsUser: List<WordLevel>,
    onContinue: (List<WordLevel>) -> Unit
) {
    // This fixed list sets which options appear and their display order, whatever order wordsUser
    // has.
    val wordsValues = remember {
        listOf(
            WordLevel.WordIntermediate1,
            WordLevel.WordIntermediate2,
            WordLevel.WordIntermediate3,
            WordLevel.WordIntermediate4,
            WordLevel.WordIntermediate5,
            WordLevel.WordIntermediate6,
        )
    }

    // Keeps the currently selected words list for UI state and later usage.
    val selectedWords = remember { wordsUser.toMutableStateList() }

    Column(
        modifier = onboardingScreenModifier,
        horizontalAlignment = onboardingContentAlignment,
    ) {
        // Header block: title and subtitle
        onboardingHeader(
            title = stringResource(ResourceIds.onboardingLevelIntermediateTitle),
            subtitle = stringResource(ResourceIds.onboardingLevelIntermediateDescription),
        )

        // The weight keeps the continue button on screen while the options scroll inside the
        // remaining space.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(onboardingOptionsPadding)
                .weight(1f),
            verticalArrangement = onboardingOptionsArrangement,
        ) {
            // Render each word option as a toggle with checkbox; updates selection on toggle
            wordsValues.fastForEach { word ->
                val wordName = stringResource(word.labelRes)
                val selected = selectedWords.contains(word)
                onboardingCheck(
                    text = wordName,
                    selected = selected,
                    onClick = {
                        if (selectedWords.contains(word)) {
                            // remove drops only the first match, so a word that appears twice in
                            // wordsUser stays selected after one tap.
                            selectedWords.remove(word)
                        } else {
                            // Words are appended in tap order, so analytics and onContinue see
                            // selection order, not display order.
                            selectedWords.add(word)
                        }
                    },
                    multiSelect = true,
                )
            }
        }
        // Names are lowercased and joined with ", " for the once-property. Two selected words give
        // one string like "a, b", while the action event gets them as a list. The level value is
        // always "Intermediate". onContinue gets the live state list itself, not the copy made for
        // analytics.
        PrimaryButton(
            text = stringResource(ResourceIds.onboardingContinue),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                // Prepare words as list of names for analytics
                val wordsNames = selectedWords.toList().map { word -> word.name.lowercase() }
                val level = "Intermediate"

                // Add once properties analytics
                AnalyticsManager2.addOnceProperties(
                    "Purposes" to wordsNames.joinToString()
                )

                // Register action with properties analytics
                AnalyticsManager2.registerAction(
                    "Onboarding Purposes Screen - Continue Button Tapped",
                    mapOf(
                        "Selected Words" to wordsNames,
                        "Level" to level
                    )
                )

                onContinue(selectedWords)
            }
        )
    }
}
