/*
 * Shows the advanced-level word quiz as a scrolling multi-select list under an animated header,
 * with a continue button pinned after it. The selection starts as a copy of the words the user
 * already had and is changed in place by each tap. The header, every word row and the button all
 * get the same step count, so their entrance animations are staged against one shared total. On
 * continue, the chosen word ids go to analytics, and the same live selection list is handed to the
 * caller.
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
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.onboarding.alignment
import app.onboarding.contentModifier
import app.onboarding.paddingValues
import app.onboarding.OnboardingOptionList
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingMultiSelectFeedback
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.ui.tables.PrimaryButton
import app.ui.tables.onboardingCheck
import com.velmerel.managers.AnalyticsManager
import com.velmerel.view.onboarding.screens.LevelQuizWord

/**
 * The caller supplies the full word list and the prior picks, and gets the selection back through
 * onContinue.
 */
@Composable
fun LevelAdvancedContent(
    words: List<LevelQuizWord>,
    wordsUser: List<LevelQuizWord>,
    onContinue: (SnapshotStateList<LevelQuizWord>) -> Unit
) {
    // With no remember keys, this copy is made only on first composition, so a later change to
    // wordsUser does not reset what the user has ticked.
    val selected: SnapshotStateList<LevelQuizWord> = remember { wordsUser.toMutableStateList() }
    val appeared = rememberOnboardingAppeared()
    // With 4 words this gives 7, and that one value is passed as the step to the header, the rows
    // and the button.
    val totalRows = 3 + words.size

    Column(
        modifier = contentModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = alignment
    ) {
        // Header
        AnimatedOnboardingHeader(
            visible = appeared,
            title = stringResource(id = StringIds.onboarding_level_advanced_title),
            subtitle = stringResource(id = StringIds.onboarding_level_advanced_subtitle),
            step = totalRows
        )
        // Options
        OnboardingOptionList(
            "levelAdvanced",
            plainModifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(paddingValues)
                .weight(1f)
        ) {
            // Rows are staggered from index 2, and the button takes totalRows - 1. With 4 words
            // the rows use 2 to 5 and the button uses 6.
            words.forEachIndexed { index, word ->
                Box(
                    modifier = Modifier
                        .onboardingCascadeIn(visible = appeared, index = index + 2, step = totalRows)
                        .onboardingMultiSelectFeedback(selected.contains(word)),
                    contentAlignment = Alignment.Center
                ) {
                    // Reading selected.contains here makes the row recompose when the snapshot
                    // list changes, so the tick and the feedback modifier stay in sync.
                    onboardingCheck(
                        text = word.title,
                        selected = selected.contains(word),
                        multiSelect = true,
                        onClick = { toggleWord(selected, word) }
                    )
                }
            }
        }
        // CTA at the bottom
        PrimaryButton(
            text = stringResource(id = StringIds.onboarding_level_advanced_continue),
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(appeared, index = totalRows - 1, step = totalRows),
            onClick = { trackAndContinue(onContinue, selected) }
        )
    }
}

/**
 * Writes to the snapshot list straight away, so a second tap on the same word removes it again.
 */
private fun toggleWord(selected: SnapshotStateList<LevelQuizWord>, word: LevelQuizWord) {
    if (selected.contains(word)) {
        selected.remove(word)
    } else {
        selected.add(word)
    }
}

private fun trackAndContinue(
    onContinue: (SnapshotStateList<LevelQuizWord>) -> Unit,
    selected: SnapshotStateList<LevelQuizWord>
) {
    // Ids come out in the order the words were picked. An empty selection gives an empty list and
    // an empty joined string.
    val texts = selected.map { it.id }.toList()
    AnalyticsManager.setOnceProperties("Purposes" to texts.joinToString())
    AnalyticsManager.trackEvent(
        "Onboarding Purposes Screen - Continue Button Tapped",
        mapOf("Selected Words" to texts, "Level" to "Advanced")
    )
    // The live state list itself is passed, not a copy, so the receiver sees any later edits made
    // through this screen.
    onContinue(selected)
}
