/*
 * Renders the onboarding step where the user picks one Challenge from a staggered, scrollable list
 * under an animated header. OnboardingChallengeContent handles layout and animation indices and
 * takes each row as a composable slot. OnboardingChallengeScreen fills that slot with check rows,
 * and a tap passes the challenge to a remembered BlockingDelayedSelection whose callback logs
 * analytics and then calls onSelected.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.model.Challenge
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.BlockingDelayedSelection
import app.onboarding.getArrangement
import app.onboarding.getContentModifier
import app.onboarding.getPaddingValues
import app.onboarding.onboardingCascadeIn
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.ui.tables.onboardingCheck
import com.velmerel.managers.AnalyticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun OnboardingChallengeContent(
    modifier: Modifier = Modifier,
    itemContent: @Composable (Challenge) -> Unit
) {
    val challenges = remember { Challenge.entries }
    val appeared = rememberOnboardingAppeared()
    // The cascade count covers every challenge plus two extra slots, and the header is given the
    // same total so its animation and the rows share one sequence.
    val itemCount = challenges.size + 2
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AnimatedOnboardingHeader(
            appeared = appeared,
            title = stringResource(StringIds.onboardingChallengeTitle),
            message = stringResource(StringIds.onboardingChallengeMessage),
            itemCount = itemCount
        )

        // Weight makes the list take the height left under the header, and scrolling is applied
        // before padding so the padding scrolls along with the rows.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(getPaddingValues())
                .weight(1f),
            verticalArrangement = getArrangement()
        ) {
            // Rows are offset by two, so with five challenges itemCount is 7 and the rows get
            // indices 2 through 6; the last row lands on itemCount - 1, and no row uses 0 or 1.
            challenges.forEachIndexed { index, challenge ->
                Box(
                    modifier = onboardingCascadeIn(
                        modifier = Modifier,
                        appeared = appeared,
                        index = index + 2,
                        itemCount = itemCount
                    )
                ) {
                    itemContent(challenge)
                }
            }
        }
    }
}

@Composable
fun OnboardingChallengeScreen(
    selected: Challenge?,
    onSelected: (Challenge) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // Rows read selectedState from this object rather than from the selected parameter, so the
    // highlight follows the selection's own state.
    val selection = rememberBlockingDelayedSelection(selected = selected)
    OnboardingChallengeContent(
        modifier = getContentModifier(),
        itemContent = { challenge ->
            val isSelected = selection.selectedState == challenge
            onboardingCheck(
                text = stringResource(challenge.label),
                isSelected = isSelected,
                onClick = {
                    selectChallenge(
                        selection = selection,
                        challenge = challenge,
                        onSelected = onSelected,
                        coroutineScope = coroutineScope
                    )
                }
            )
        }
    )
}

private fun selectChallenge(
    selection: BlockingDelayedSelection<Challenge>,
    challenge: Challenge,
    onSelected: (Challenge) -> Unit,
    coroutineScope: CoroutineScope
) {
    // The scope comes from rememberCoroutineScope, so this work is cancelled if the screen leaves
    // composition before it finishes.
    coroutineScope.launch {
        selection.selectAfterDelay(challenge) { trackChallengeTouch(onSelected, it) }
    }
}

private fun trackChallengeTouch(
    onSelected: (Challenge) -> Unit,
    it: Challenge
) {
    // The event is recorded before onSelected is invoked, so it is logged even if the caller's
    // handler navigates away.
    AnalyticsManager.trackEventWithPair(
        "Challenge Touched",
        "Challenge" to it
    )
    onSelected(it)
}
