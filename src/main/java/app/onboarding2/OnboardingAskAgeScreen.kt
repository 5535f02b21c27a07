/*
 * Shows the onboarding step that asks for the user's age range: a fixed header over a scrollable
 * column with one checkable row per AgeRange value. OnboardingAskAgeScreen supplies the row
 * content to OnboardingAskAgeScreenContent, so the content composable only lays out items and
 * knows nothing of selection. The checked row comes from a delayed-selection holder seeded with
 * selected. A tap updates that holder from a coroutine, which then passes the chosen range to
 * onAgeSelected.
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
import androidx.compose.ui.util.fastForEach
import app.profile2.AgeRange
import app.resources.R
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon

@Composable
fun OnboardingAskAgeScreen(
    selected: AgeRange? = null,
    onAgeSelected: (AgeRange) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // After the first composition, the holder's value, not the selected parameter, decides which
    // row shows as checked.
    val delayedSelection = OnboardingCommon.rememberBlockingDelayedSelection(selectedId = selected)

    OnboardingAskAgeScreenContent(
        modifier = OnboardingCommon.columnPadding
    ) { ageRange ->
        onboardingCheck(
            text = stringResource(id = ageRange.stringRes),
            selected = (delayedSelection.value == ageRange),
            onClick = remember(scope, delayedSelection, ageRange, onAgeSelected) {
                {
                    // This runs in the composition's scope, so the work is cancelled if the screen
                    // leaves composition.
                    scope.launch {
                        delayedSelection.setAndNotify(
                            newValue = ageRange,
                            callback = onAgeSelected
                        )
                    }
                }
            }
        )
    }
}

@Composable
fun OnboardingAskAgeScreenContent(
    modifier: Modifier = Modifier,
    itemContent: @Composable (AgeRange) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = OnboardingCommon.horizontalAlignment
    ) {
        onboardingHeader(
            title = stringResource(id = R.string.onboarding_ask_age),
            subtitle = stringResource(id = R.string.onboarding_ask_age_sub)
        )

        // The list is cached once, so the rows keep the enum's declaration order.
        val ages = remember { AgeRange.entries }

        // Only this inner column scrolls, and the header above it stays in place.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(OnboardingCommon.itemPadding),
            verticalArrangement = OnboardingCommon.verticalSpacing,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ages.fastForEach { age ->
                itemContent(age)
            }
        }
    }
}
