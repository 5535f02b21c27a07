/*
 * Builds the onboarding faith question: a header above a scrollable column that renders one
 * caller-supplied item for each Denomination entry. The screen variant fills each item with a
 * check row whose highlight is whichever entry equals the remembered selection state. Tapping a
 * row launches a coroutine that logs an analytics action first and then updates the state through
 * setAndNotify, which is handed onSelected.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Arrangement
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
import app.profile2.Denomination
import app.resources.R
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import com.velmerel.managers.Analytics
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon

@Composable
fun showFaithDenominationContent(
    modifier: Modifier = OnboardingCommon.columnPadding,
    itemContent: @Composable (Denomination) -> Unit
) {
    // remember keeps the entries list across recompositions so the loop below walks the same list
    // each time.
    val denominations = remember { Denomination.entries }

    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        onboardingHeader(
            title = stringResource(R.string.onboarding_question_faith),
            subtitle = stringResource(R.string.onboarding_faith_subtitle)
        )

        Column(
            modifier = Modifier.verticalScroll(state = rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Rows appear in the enum's declaration order; the itemContent lambda alone decides
            // how each one looks and behaves.
            for (value in denominations) {
                itemContent(value)
            }
        }
    }
}

@Composable
fun showFaithDenominationScreen(
    selectedDenomination: Denomination? = null,
    onSelected: (Denomination) -> Unit
) {
    val scope = rememberCoroutineScope()
    // Seeded from selectedDenomination; with null, no row starts highlighted because no entry
    // equals null.
    val selectedDenominationState = OnboardingCommon.rememberBlockingDelayedSelection(selectedDenomination)

    showFaithDenominationContent(
        modifier = OnboardingCommon.columnPadding
    ) { item ->
        val selected = selectedDenominationState.value == item
        onboardingCheck(
            text = stringResource(id = item.stringRes),
            selected = selected,
            onClick = {
                scope.launch {
                    Analytics.registerActionPair("Relationship Touched", "Relationship" to item)
                    selectedDenominationState.setAndNotify(item, onSelected)
                }
            }
        )
    }
}
