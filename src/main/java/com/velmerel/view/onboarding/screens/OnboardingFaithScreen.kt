/*
 * Shows a single-choice onboarding question with one row for each Familiarity entry under a fixed
 * title and subtitle. OnboardingFaithContent only lays out the header and a scrollable column, and
 * leaves the drawing of each entry to its itemContent slot. OnboardingFaithScreen fills that slot
 * with check rows. A row is marked when it equals the value held by the delayed-selection holder.
 * A tap launches a coroutine that logs an analytics pair and then hands the entry and onSelected
 * to that holder.
 */
package com.velmerel.view.onboarding.screens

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
import com.velmerel.managers.Analytics
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon
import app.profile2.Familiarity
import resources.R

@Composable
fun OnboardingFaithContent(
    modifier: Modifier = OnboardingCommon.columnPadding,
    itemContent: @Composable (Familiarity) -> Unit,
) {
    // remember keeps one entries list across recompositions, so the rows always appear in the
    // enum's declaration order.
    val list = remember { Familiarity.entries }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        onboardingHeader(
            title = stringResource(R.string.onboarding_know_faith_title),
            subtitle = stringResource(R.string.onboarding_know_faith_description)
        )
        // Only this inner column scrolls, so the header stays in place however many entries there
        // are; rows are spaced 16dp apart.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            list.forEach { item ->
                itemContent(item)
            }
        }
    }
}

@Composable
fun OnboardingFaithScreen(
    selected: Familiarity? = null,
    onSelected: (Familiarity) -> Unit
) {
    val scope = rememberCoroutineScope()
    // Rows compare against this holder's value and not the selected parameter, so the mark follows
    // the holder.
    val selectedDelayed = OnboardingCommon.rememberBlockingDelayedSelection(selected)

    OnboardingFaithContent(
        itemContent = {
            val text = stringResource(it.getStringRes())
            onboardingCheck(
                text = text,
                selected = selectedDelayed.value == it,
                onClick = {
                    scope.launch {
                        Analytics.registerActionPair(
                            action = "Relationship Touched",
                            "Relationship" to it
                        )
                        // This runs after the analytics call in the same coroutine, so the event
                        // is logged before the selection is passed on.
                        selectedDelayed.setAndNotify(it, onSelected)
                    }
                }
            )
        }
    )
}
