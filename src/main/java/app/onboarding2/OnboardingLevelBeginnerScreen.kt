/*
 * Lists six fixed beginner words as check rows, starting from the words the caller passes in as
 * already chosen, and lets the user toggle each one. Selection is kept in a remembered snapshot
 * state list that the rows read while composing. On continue, the sorted lower-cased enum names go
 * to analytics twice: once as a one-time property string and once as an action parameter list. The
 * selection is then passed to onContinue.
 */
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
import app.resources.ResourceIds
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import app.ui.tables.PrimaryButton
import com.velmerel.managers.AnalyticsManager2
import onboarding2.OnboardingCommon.itemPadding
import onboarding2.OnboardingCommon.columnPadding as screenModifier
import onboarding2.OnboardingCommon.horizontalAlignment
import onboarding2.OnboardingCommon.verticalSpacing

@Composable
fun beginnerLevelScreen(
    wordsUser: List<WordLevel>,
    onContinue: (List<WordLevel>) -> Unit
) {
    val words = remember {
        listOf(
            WordLevel.WordBeginner1,
            WordLevel.WordBeginner2,
            WordLevel.WordBeginner3,
            WordLevel.WordBeginner4,
            WordLevel.WordBeginner5,
            WordLevel.WordBeginner6
        )
    }
    // The list is seeded from wordsUser on first composition only, and later values of wordsUser
    // are ignored. Words in wordsUser outside the six shown stay selected and are passed on, even
    // though no row shows them.
    val selectedWords = remember { wordsUser.toMutableStateList() }

    Column(
        modifier = screenModifier,
        horizontalAlignment = horizontalAlignment
    ) {
        onboardingHeader(
            stringResource(ResourceIds.onboarding_level_beginner_title),
            stringResource(ResourceIds.onboarding_level_beginner_subtitle)
        )
        // weight(1f) lets the scrolling list take the height left between the header and the
        // button.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(itemPadding)
                .weight(1f),
            verticalArrangement = verticalSpacing
        ) {
            // Each row's checked state is read from selectedWords, so a tap that changes the list
            // recomposes that row.
            words.forEach { word ->
                onboardingCheck(
                    text = stringResource(word.labelRes),
                    selected = selectedWords.contains(word),
                    onClick = {
                        if (selectedWords.contains(word)) {
                            selectedWords.remove(word)
                        } else {
                            selectedWords.add(word)
                        }
                    }
                )
            }
        }
        // If the user taps WordBeginner3 and then WordBeginner1, purposes is [wordbeginner1,
        // wordbeginner3] and purposesString is "wordbeginner1, wordbeginner3", using the default
        // ", " separator. addOnceProperties gets the string and registerAction gets the list.
        PrimaryButton(
            text = stringResource(ResourceIds.onboarding_level_beginner_button),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                // Lower-cased enum names of the selected words, as sent to analytics
                val purposes = selectedWords.toList().map { word -> word.name.lowercase() }.sorted()
                val purposesString = purposes.joinToString()
                AnalyticsManager2.addOnceProperties(
                    "Purposes" to purposesString
                )
                AnalyticsManager2.registerAction(
                    action = "Onboarding Purposes Screen - Continue Button Tapped",
                    params = mapOf(
                        "Selected Words" to purposes,
                        "Level" to "Beginner"
                    )
                )
                onContinue(selectedWords)
            }
        )
    }
}
