/*
 * Builds an onboarding step that lists every Denomination entry as a checkable row and reports
 * the chosen one to the caller. FaithDenominationContent places an animated header above a
 * scrolling column, wraps each entry in a cascade-in box and hands the row itself to a slot
 * lambda. FaithDenominationScreen fills that slot with DenominationItem rows. Their checked state
 * comes from a remembered BlockingDelayedSelection, and taps go through selectDenomination, which
 * calls selectAfterDelay with onSelected.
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
import app.onboarding.BlockingDelayedSelection
import app.onboarding.onboardingCascadeIn
import app.onboarding.plainModifier
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.ui.tables.onboardingCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.profile2.Denomination

@Composable
fun FaithDenominationContent(
    modifier: Modifier = plainModifier,
    itemContent: @Composable (Denomination) -> Unit,
) {
    // Remembering the entries keeps the same list across recompositions, so row order and
    // animation indices stay stable.
    val denominations = remember { Denomination.entries }
    val appeared = rememberOnboardingAppeared()
    // The header's title and subtitle take the first two animation slots.
    val totalRows = denominations.size + 2

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AnimatedOnboardingHeader(
            visible = appeared,
            title = stringResource(StringIds.onboardingFaithDenominationTitle),
            subtitle = stringResource(StringIds.onboardingFaithDenominationSubtitle),
            step = totalRows,
        )
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Rows start at index 2 because the header uses 0 and 1; with three entries, totalRows
            // is 5 and the rows animate as indices 2 through 4.
            denominations.forEachIndexed { index, denomination ->
                Box(
                    modifier = Modifier.onboardingCascadeIn(
                        visible = appeared,
                        index = index + 2,
                        step = totalRows,
                    ),
                ) {
                    itemContent(denomination)
                }
            }
        }
    }
}

@Composable
fun FaithDenominationScreen(
    selected: Denomination? = null,
    onSelected: (Denomination) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val displaySelection = rememberBlockingDelayedSelection(initialValue = selected)

    FaithDenominationContent(modifier = plainModifier) { denomination ->
        DenominationItem(
            denomination = denomination,
            selected = displaySelection.value as Denomination?,
            onSelect = { value -> selectDenomination(scope, value, displaySelection, onSelected) },
        )
    }
}

@Composable
private fun DenominationItem(
    denomination: Denomination,
    selected: Denomination?,
    onSelect: (Denomination) -> Unit,
) {
    onboardingCheck(
        text = stringResource(denomination.stringRes),
        selected = selected == denomination,
        onClick = { onSelect(denomination) },
    )
}

internal fun selectDenomination(
    scope: CoroutineScope,
    denomination: Denomination,
    displaySelection: BlockingDelayedSelection,
    onSelected: (Denomination) -> Unit,
) {
    // The call runs in a new coroutine on the given scope, so the tap handler returns at once; the
    // screen's scope comes from rememberCoroutineScope and is cancelled when the screen leaves
    // composition.
    scope.launch {
        displaySelection.selectAfterDelay(
            value = denomination,
            onSelected = { onSelected(denomination) },
        )
    }
}
