/*
 * Builds the onboarding religion step: a header above a scrolling list of displayed religion
 * options that appear one after another in a cascade. OnboardingReligionContent handles layout and
 * animation order, and the caller's slot draws each row. OnboardingReligionScreen fills that slot
 * with check rows bound to a delayed-selection holder, then reports the pick upward.
 */
package com.velmerel.view.onboarding.screens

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
import app.profile2.Religion
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.ui.tables.onboardingCheck
import kotlinx.coroutines.launch

@Composable
fun OnboardingReligionContent(
    modifier: Modifier = Modifier,
    itemContent: @Composable (Religion) -> Unit,
) {
    // Remembered without keys, so the option list is read once while this composable stays in the
    // composition.
    val items = remember { Religion.getDisplayed() }
    val appeared = rememberOnboardingAppeared()
    // The header takes two extra cascade slots, so five options give a step count of 7, and the
    // rows animate at indices 2 through 6.
    val totalAppearAnimations = items.size + 2

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AnimatedOnboardingHeader(
            visible = appeared,
            title = stringResource(StringIds.onboardingReligionTitle),
            subtitle = stringResource(StringIds.onboardingReligionSubtitle),
            step = totalAppearAnimations,
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            modifier = Modifier.verticalScroll(rememberScrollState()),
        ) {
            items.forEachIndexed { index, item ->
                Box(
                    modifier = Modifier.onboardingCascadeIn(
                        visible = appeared,
                        index = index + 2,
                        step = totalAppearAnimations,
                    ),
                ) {
                    itemContent(item)
                }
            }
        }
    }
}

@Composable
fun OnboardingReligionScreen(
    selected: Religion? = null,
    onSelected: (Religion) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val blockingSelection = rememberBlockingDelayedSelection(selected)
    OnboardingReligionContent(
        modifier = contentModifier,
    ) { item ->
        val label = stringResource(item.labelRes)
        // The highlight follows the holder's value, not the selected parameter, so a row can show
        // as picked before onSelected fires.
        val isSelected = blockingSelection.value == item
        // Keyed on every value the lambda captures, so it is rebuilt only when one of them
        // changes.
        val onClick: () -> Unit = remember(scope, item, blockingSelection, onSelected) {
            {
                scope.launch {
                    // onSelected is reached only through the callback passed to selectAfterDelay,
                    // so the parent learns of the choice inside this coroutine.
                    blockingSelection.selectAfterDelay(item) { onSelected(item) }
                }
            }
        }
        onboardingCheck(
            text = label,
            selected = isSelected,
            onClick = onClick,
        )
    }
}
