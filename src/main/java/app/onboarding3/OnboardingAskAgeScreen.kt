/*
 * Renders the onboarding step that asks for the user's age group. OnboardingAskAgeScreen holds the
 * selection state and reports each tap to its caller. OnboardingAskAgeScreenContent has no
 * selection state and lays out a header plus one cascading row per AgeGroup entry. Each row's look
 * comes from the itemContent lambda the wrapper passes in.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.model.AgeGroup
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.OnboardingOptionList
import app.onboarding.alignment
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.paddingValues
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.ui.tables.onboardingCheck
import kotlinx.coroutines.launch

@Composable
fun OnboardingAskAgeScreen(
    selectedAge: AgeGroup? = null,
    onAgeSelected: (AgeGroup) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // The selection state is built from selectedAge, so a choice made earlier can show as checked
    // when the screen opens.
    val selectionState = rememberBlockingDelayedSelection(selectedAge)
    OnboardingAskAgeScreenContent(
        modifier = contentModifier,
        itemContent = { age ->
            val isSelected = selectionState.selected == age
            onboardingCheck(
                text = stringResource(age.labelRes),
                selected = isSelected,
                onClick = {
                    scope.launch {
                        // Both calls run in order inside one coroutine, so onAgeSelected fires
                        // only after select returns, including any time select spends suspended.
                        selectionState.select(age)
                        onAgeSelected(age)
                    }
                },
            )
        },
    )
}

@Composable
fun OnboardingAskAgeScreenContent(
    modifier: Modifier = Modifier,
    itemContent: @Composable (AgeGroup) -> Unit,
) {
    // AgeGroup.entries is read once per composition, so rows follow the enum's declaration order.
    val entries = remember { AgeGroup.entries }
    val visible = rememberOnboardingAppeared()
    // Header and subtitle occupy the first two cascade slots
    val itemCount = entries.size + 2

    Column(
        modifier = modifier,
        horizontalAlignment = alignment,
    ) {
        AnimatedOnboardingHeader(
            visible = visible,
            title = stringResource(StringIds.askAgeTitle),
            subtitle = stringResource(StringIds.askAgeSubtitle),
            itemCount = itemCount,
        )
        // The scroll is on the option list only, so a long list scrolls under the header instead
        // of moving it.
        OnboardingOptionList(
            "ageRange",
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(paddingValues)
        ) {
            // Adding 2 skips the header and subtitle slots; with four age groups, itemCount is 6
            // and the rows take slots 2 through 5.
            entries.forEachIndexed { index, age ->
                Box(
                    modifier = Modifier.onboardingCascadeIn(visible, index + 2, itemCount),
                ) {
                    itemContent(age)
                }
            }
        }
    }
}
