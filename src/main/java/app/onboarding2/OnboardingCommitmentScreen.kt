/*
 * Lists every entry of the Commitments enum as a selectable check row under a header, and reports
 * the one chosen. OnboardingCommitmentContent draws the header and a scrolling column, and leaves
 * each row to the itemContent slot. OnboardingCommitmentScreen fills that slot with
 * onboardingCheck rows. A tap launches a coroutine that hands the choice to the delayed-selection
 * holder from OnboardingCommon, with onSelect as its callback; onSelect logs the tap and forwards
 * it to onSelected.
 */
package app.onboarding2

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
import app.resources.R
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import com.velmerel.managers.AnalyticsManager2
import app.profile2.DailyPrayerTime as Commitments
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon

@Composable
fun OnboardingCommitmentContent(
    modifier: Modifier = OnboardingCommon.columnPadding,
    itemContent: @Composable (Commitments) -> Unit,
) {
    // Remembered so the enum's entry list is read once, not again on each recomposition.
    val commitments = remember { Commitments.entries }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        onboardingHeader(
            title = stringResource(R.string.onboarding_commitment_title),
            subtitle = stringResource(R.string.onboarding_commitment_description),
        )

        // weight(1f) gives the list only the height left below the header, so long content scrolls
        // inside it.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .weight(1f)
                .padding(OnboardingCommon.itemPadding),
            verticalArrangement = OnboardingCommon.verticalSpacing,
        ) {
            commitments.forEach { commitment ->
                itemContent(commitment)
            }
        }
    }
}

@Composable
fun OnboardingCommitmentScreen(
    selected: Commitments?,
    onSelected: (Commitments) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Row highlighting reads this holder's value, not the selected parameter directly.
    val delayedSelected = OnboardingCommon.rememberBlockingDelayedSelection(selected)

    fun onSelect(commitment: Commitments) {
        // Logged before the callback, so the event is recorded before the caller reacts to the
        // choice.
        AnalyticsManager2.registerActionPair("Commitment Touched", "Commitment" to commitment)
        onSelected(commitment)
    }

    OnboardingCommitmentContent(
        modifier = OnboardingCommon.columnPadding,
        itemContent = { commitment ->
            onboardingCheck(
                text = stringResource(commitment.stringRes),
                selected = delayedSelected.value == commitment,
                onClick = {
                    scope.launch {
                        // Runs in the composition's scope, which Compose cancels when this screen
                        // leaves composition.
                        delayedSelected.setAndNotify(commitment, ::onSelect)
                    }
                },
            )
        }
    )
}
