/*
 * Shows every Challenge value as a single-choice list under a header and reports the one picked.
 * OnboardingChallengeScreen supplies each row. A row is checked when it equals the value held by
 * the selection state built from selected. A click passes the option to that state inside a
 * coroutine, and its callback records an analytics event before calling onSelected.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Arrangement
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
import app.resources.ResourceIds
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import com.velmerel.managers.AnalyticsManager2
import app.profile2.ReminderInterval as Challenge
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon.columnPadding
import onboarding2.OnboardingCommon.itemPadding
import onboarding2.OnboardingCommon.rememberBlockingDelayedSelection
import onboarding2.OnboardingCommon.verticalSpacing

@Composable
fun OnboardingChallengeContent(
    modifier: Modifier = Modifier,
    itemContent: @Composable (Challenge) -> Unit
) {
    // remember keeps the entries list across recompositions, so the rows stay in declaration
    // order.
    val options = remember { Challenge.entries }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        onboardingHeader(stringResource(ResourceIds.onb_challenge_title),  stringResource(ResourceIds.onb_challenge_subtitle))
        // weight(1f) gives the scrolling list the height left below the header in the outer
        // Column.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(itemPadding).weight(1f),
            verticalArrangement = verticalSpacing,
            horizontalAlignment = Alignment.Start,
        ) {
            options.forEach { itemContent(it) }
        }
    }
}

@Composable
fun OnboardingChallengeScreen(selected: Challenge?, onSelected: (Challenge) -> Unit) {
    val coroutineScope = rememberCoroutineScope()
    val delayedSelected  = rememberBlockingDelayedSelection(selected)


    OnboardingChallengeContent(modifier = columnPadding) { challenge ->
        val text = stringResource(challenge.stringRes)
        // The check mark follows the selection state, not the selected parameter directly.
        val isSelected = delayedSelected.value == challenge
        onboardingCheck(
            text = text,
            selected = isSelected,
            onClick = {
                coroutineScope.launch {
                    // setAndNotify runs in a scope tied to this composable, so it may suspend
                    // without blocking composition, and its callback receives the chosen value.
                    delayedSelected.setAndNotify(challenge) { challengeSelected ->
                        onSelect(onSelected, challengeSelected)
                    }
                }
            }
        )
    }
}

private fun onSelect(onSelected: (Challenge) -> Unit, challengeSelected: Challenge) {
    // The event is recorded before onSelected runs, so it is logged even if the caller's handler
    // throws.
    AnalyticsManager2.registerActionPair("Challenge Touched", "Challenge" to challengeSelected)
    onSelected(challengeSelected)
}
