/*
 * Shows the faith question of onboarding: a shared content composable lays out an animated header
 * above a scrolling column with every FaithOption, and the screen composable fills each row with a
 * check control bound to a delayed-selection state. A tap launches faithSelectionBlock in a
 * composition-scoped coroutine, passing the tapped option, the selection state and the onSelected
 * callback, so reporting the choice is left to that function. Header and rows share one appeared
 * flag and one step total, which keeps their entrance animations in a single sequence.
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.FaithOption
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.ui.tables.onboardingCheck
import kotlinx.coroutines.launch

@Composable
fun OnboardingFaithContent(
    modifier: Modifier = contentModifier,
    itemContent: @Composable (FaithOption) -> Unit,
) {
    var items = remember {FaithOption.entries}
    // The step total is two more than the option count; with four options steps is 6, and the rows
    // below take cascade indices 2 through 5.
    val steps = items.size + 2
    val appeared = rememberOnboardingAppeared()
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AnimatedOnboardingHeader(
            appeared = appeared,
            title = stringResource(StringIds.faithTitle),
            subtitle = stringResource(StringIds.faithSubtitle),
            totalSteps = steps,
        )

        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Each row is wrapped in its own Box so the cascade modifier animates it by position,
            // whatever itemContent draws inside.
            items.forEachIndexed { i, item ->
                Box(
                    modifier = Modifier.onboardingCascadeIn(
                        appeared = appeared,
                        index = i + 2,
                        totalCount = steps,
                    ),
                    contentAlignment = Alignment.TopStart
                ) {
                    itemContent(item)
                }
            }
        }
    }
}

@Composable
fun OnboardingFaithScreen(
    initialOption: FaithOption? = null,
    onSelected: (FaithOption) -> Unit
) {
    val scope = rememberCoroutineScope()
    val selection = rememberBlockingDelayedSelection<FaithOption>(
        initial = initialOption
    )
    OnboardingFaithContent(contentModifier) { item ->
        val label = stringResource(item.labelRes)
        // This is compared against each option on every recomposition, so only the row equal to
        // the stored value shows as checked.
        val selected = selection.value == item
        onboardingCheck(
            text = label,
            selected = selected,
            onValueChange = { scope.launch { faithSelectionBlock(item, selection, onSelected) }  }
        )
    }
}
