/*
 * Shows the onboarding commitment step: a header above a scrolling list with one row per
 * Commitment value, each row cascading in after the header. OnboardingCommitmentContent owns the
 * layout and the entry animation and hands each option to itemContent to draw.
 * OnboardingCommitmentScreen supplies check-style rows and routes each tap through a
 * delayed-selection holder. Only that holder's callback logs the choice and passes it to
 * onSelected.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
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
import com.velmerel.managers.AnalyticsManager
import app.res.StringIds
import app.ui.tables.onboardingCheck
import kotlinx.coroutines.launch
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.OnboardingOptionList
import app.onboarding.getContentModifier
import app.onboarding.getPaddingValues
import app.onboarding.onboardingCascadeIn
import app.onboarding.optionLeadingIcon
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import sl.Commitment

@Composable
fun OnboardingCommitmentContent(
    modifier: Modifier = getContentModifier(),
    itemContent: @Composable (Commitment) -> Unit,
) {
    // remember keeps the same entries list across recompositions, so the loop below iterates a
    // stable list.
    val commitments = remember { Commitment.entries }
    val appeared = rememberOnboardingAppeared()
    // The total counts the options plus two leading positions (indices 0 and 1) used by the
    // header. Header and rows both pass this count to the animation, so they share one timeline;
    // with 4 commitments count is 6 and the rows take indices 2 to 5.
    val count = commitments.size + 2

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AnimatedOnboardingHeader(
            appeared = appeared,
            title = stringResource(StringIds.onboarding_commitment_title),
            description = stringResource(StringIds.onboarding_commitment_description),
            count = count
        )

        // weight(1f) gives the list whatever height the header leaves, and verticalScroll lets the
        // options scroll when they do not fit.
        val itemModifier = Modifier
            .verticalScroll(rememberScrollState())
            .weight(1f)
            .padding(getPaddingValues())

        OnboardingOptionList(
            key = "commitment",
            modifier = itemModifier
        ) {
            // Each row's cascade index is shifted by 2 so the first option animates in after both
            // header positions.
            commitments.forEachIndexed { index, option ->
                val elementModifier = Modifier
                    .onboardingCascadeIn(appeared, index + 2, count)

                Box(modifier = elementModifier) {
                    itemContent(option)
                }
            }
        }
    }
}

@Composable
fun OnboardingCommitmentScreen(
    selected: Commitment?,
    onSelected: (Commitment) -> Unit
) {
    val scope = rememberCoroutineScope()
    // Row highlighting reads selectedState.value, not the selected parameter, so what is shown
    // follows this holder.
    val selectedState = rememberBlockingDelayedSelection(selected)

    OnboardingCommitmentContent(
        modifier = getContentModifier(),
        itemContent = {
            val label = stringResource(it.labelRes)
            val isSelected = selectedState.value == it

            onboardingCheck(
                text = label,
                selected = isSelected,
                style = optionLeadingIcon(it.icon, it.ordinal, isSelected),
                onClick = {
                    scope.launch {
                        // The tap only starts a coroutine in the composition scope; analytics and
                        // onSelected run only when selectAfterDelay invokes its callback.
                        selectedState.selectAfterDelay(it) {
                            trackCommitmentTouched(onSelected, it)
                        }
                    }
                }
            )
        }
    )
}

private fun trackCommitmentTouched(
    onSelected: (Commitment) -> Unit,
    commitment: Commitment
) {
    // The event carries the chosen commitment as its property and is logged before onSelected is
    // called.
    AnalyticsManager.trackEventWithProperty("Commitment Touched", "Commitment" to commitment)
    onSelected(commitment)
}
