/*
 * Lets the user pick one LogTags entry from a list of check rows shown under an animated
 * faith-practice title and subtitle. OnboardingFaithPracticeContent handles layout and the
 * staggered entrance. OnboardingFaithPracticeScreen supplies each row through itemContent, marking
 * a row checked when it matches the shared selection state. It also starts
 * OnboardingFaithPracticeItemClick in a composition-bound coroutine on each click.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.model.LogTags
import app.res.StringIds
import app.resource.strings.stringResource
import app.ui.tables.onboardingCheck
import kotlinx.coroutines.launch

@Composable
fun OnboardingFaithPracticeContent(
    modifier: Modifier = contentModifier,
    itemContent: @Composable (LogTags) -> Unit,
) {
    // Kept across recompositions so the loop always walks the same entry list.
    val items = remember { LogTags.entries }
    val appeared = rememberOnboardingAppeared()
    // Two slots are added on top of the entry count; for example, 5 entries give 7 slots, and the
    // same total is passed to the header and to every row.
    val totalAnimatedItems = items.size + 2
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AnimatedOnboardingHeader(
            appeared = appeared,
            title = stringResource(StringIds.onboarding_faith_practice_title),
            subtitle = stringResource(StringIds.onboarding_faith_practice_subtitle),
            totalAnimatedItems = totalAnimatedItems,
        )

        // The list has its own scroll state, so only the rows scroll while the header stays in
        // place.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            items.forEachIndexed { index, item ->
                Box(
                    modifier = Modifier.onboardingCascadeIn(appeared, 2 + index, totalAnimatedItems),
                    contentAlignment = Alignment.Center,
                ) {
                    itemContent(item)
                }
            }
        }
    }
}

@Composable
fun OnboardingFaithPracticeScreen(selected: LogTags? = null, onSelected: (LogTags) -> Unit) {
    // Coroutines launched here are cancelled once this screen leaves composition.
    val scope = rememberCoroutineScope()
    // One state is shared by every row; it starts from selected, and it is also handed to the
    // click handler together with onSelected.
    val selectedState = rememberBlockingDelayedSelection(selected)

    OnboardingFaithPracticeContent { item ->
        val text = stringResource(item.titleRes)
        onboardingCheck(
            text = text,
            selected = selectedState.value == item,
            onClick = { scope.launch { OnboardingFaithPracticeItemClick(item, selectedState, onSelected) } }
        )
    }
}
