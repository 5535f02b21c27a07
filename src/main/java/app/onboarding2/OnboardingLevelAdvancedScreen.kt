/*
 * Lets the user tick any of six advanced word levels, starting from the levels passed in. On
 * continue, it reports the choice to analytics and hands the selection on. The selection is a
 * snapshot state list, so each toggle recomposes the check rows, and onContinue receives that same
 * list object.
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
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import onboarding2.OnboardingCommon
import app.resources.ResourceIds as Res
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import app.ui.tables.PrimaryButton
import com.velmerel.managers.AnalyticsManager2

@Composable
fun OnboardingLevelAdvancedScreen(
    wordsUser: List<WordLevel>,
    onContinue: (SnapshotStateList<WordLevel>) -> Unit
) {
    // Remembered without keys, so the six rows keep this order for the life of the screen.
    val wordsList = remember {
        listOf(
            WordLevel.WordAdvanced1,
            WordLevel.WordAdvanced2,
            WordLevel.WordAdvanced3,
            WordLevel.WordAdvanced4,
            WordLevel.WordAdvanced5,
            WordLevel.WordAdvanced6
        )
    }

    val selected = remember {
        // Copied from wordsUser only on first composition, so later changes to wordsUser are
        // ignored. Entries that are not in wordsList stay selected and are reported and passed on,
        // even though no row shows them.
        wordsUser.toMutableStateList()
    }

    Column(
        modifier = OnboardingCommon.columnPadding,
        horizontalAlignment = OnboardingCommon.horizontalAlignment
    ) {
        onboardingHeader(
            title = stringResource(Res.string.onboarding_level_advanced_title),
            subtitle = stringResource(Res.string.onboarding_level_advanced_subtitle)
        )

        // weight(1f) fills the space between the header and the button, and the list scrolls
        // inside it.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(OnboardingCommon.itemPadding)
                .weight(1f),
            verticalArrangement = OnboardingCommon.verticalSpacing
        ) {
            // Each row reads selected.contains, so a tap that adds or removes its word recomposes
            // that row with the new checked state.
            wordsList.forEach { word ->
                onboardingCheck(
                    text = stringResource(word.labelRes),
                    selected = selected.contains(word),
                    onClick = {
                        if (selected.contains(word)) selected.remove(word)
                        else selected.add(word)
                    },
                    enabled = true
                )
            }
        }

        PrimaryButton(
            text = stringResource(Res.string.onboarding_level_next_button),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                val selectedWordsEnums = selected.toList().map {
                    // Each selected entry's name is lowercased, so WordAdvanced1 becomes
                    // "wordadvanced1". The names are joined with the default ", " separator for
                    // the property and sent as a list in the action params.
                    it.name.lowercase()
                }

                AnalyticsManager2.addOnceProperties(
                    "Purposes" to selectedWordsEnums.joinToString()
                )

                AnalyticsManager2.registerAction(
                    action = "Onboarding Purposes Screen - Continue Button Tapped",
                    params = mapOf(
                        "Selected Words" to selectedWordsEnums,
                        "Level" to "Advanced"
                    )
                )

                onContinue(selected)
            }
        )
    }
}
