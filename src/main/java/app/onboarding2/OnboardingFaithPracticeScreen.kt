/*
 * Builds the faith-practice onboarding step: a header, then a scrollable column with one item per
 * SpiritualPractice entry, where the caller draws each item. OnboardingFaithPracticeScreen draws
 * each item as a check. An item shows as selected when the current value of a delayed-selection
 * state equals that practice, and that state is seeded from `selected`. A tap launches a coroutine
 * that runs RelationshipTouchedEffect, which logs the tap and passes the practice and `onSelected`
 * to that same state.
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
import app.resources.ResourceIds
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import app.profile2.SpiritualPractice
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon

@Composable
fun faithPracticeContent(
    modifier: Modifier = OnboardingCommon.columnPadding,
    itemContent: @Composable (SpiritualPractice) -> Unit,
) {
    // The entries list is taken once and reused across recompositions, so items keep the enum's
    // declaration order.
    val practices = remember { SpiritualPractice.entries }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        onboardingHeader(
            title = stringResource(ResourceIds.onboardingFaithPracticeTitle),
            subtitle = stringResource(ResourceIds.onboardingFaithPracticeSubtitle)
        )

        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // itemContent is called once per entry, so the caller decides how each practice looks
            // and reacts.
            for (practice in practices) {
                itemContent(practice)
            }
        }
    }
}

@Composable
fun OnboardingFaithPracticeScreen(
    selected: SpiritualPractice? = null,
    onSelected: (SpiritualPractice) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // This one state object drives both the selected flag below and the effect run on tap, so both
    // see the same value.
    val delayedState = OnboardingCommon.rememberBlockingDelayedSelection(selected)

    faithPracticeContent(
        modifier = OnboardingCommon.columnPadding,
    ) { practice ->
        onboardingCheck(
            selected = delayedState.value == practice,
            text = stringResource(practice.stringRes),
            onClick = {
                scope.launch {
                    // The effect suspends, so it runs in the composition-bound scope, which is
                    // cancelled when this screen leaves composition.
                    RelationshipTouchedEffect(
                        spiritualPractice = practice,
                        delayedState = delayedState,
                        onSelected = onSelected,
                    ).invoke()
                }
            }
        )
    }
}
