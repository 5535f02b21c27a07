/*
 * Shows an onboarding question whose options are every ReminderFrequency entry. showPauseGodScreen
 * hands PauseGodScreenContent a check-row builder, and PauseGodScreenContent draws a header above
 * a scrolling column of rows. A tap launches a coroutine that logs an analytics pair with the
 * tapped entry, then passes it to setAndNotify with onSelected.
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
import app.profile2.ReminderFrequency
import app.resources.R
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import com.velmerel.managers.AnalyticsManager2
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon
import onboarding2.OnboardingCommon.rememberBlockingDelayedSelection

@Composable
fun showPauseGodScreen(
    selectedReminder: ReminderFrequency? = null,
    onSelected: (ReminderFrequency) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // Seeded from selectedReminder; a row is checked only when its entry equals this state's
    // value.
    val delayedSelection = rememberBlockingDelayedSelection(
        selectedId = selectedReminder
    )

    PauseGodScreenContent(
        modifier = OnboardingCommon.columnPadding,
        itemContent = { reminder ->
            onboardingCheck(
                text = stringResource(reminder.stringRes),
                selected = delayedSelection.value == reminder,
                onClick = {
                    coroutineScope.launch {
                        AnalyticsManager2.registerActionPair(
                            "Relationship Touched",
                            "Relationship" to reminder
                        )
                        // Runs after the analytics call inside the same coroutine, so the tap is
                        // logged before onSelected can receive it.
                        delayedSelection.setAndNotify(reminder, onSelected)
                    }
                }
            )
        }
    )
}

@Composable
fun PauseGodScreenContent(modifier: Modifier = OnboardingCommon.columnPadding, itemContent: @Composable (ReminderFrequency) -> Unit) {
    // Entries are remembered once, and their declaration order is the on-screen order.
    val items = remember { ReminderFrequency.entries }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        onboardingHeader(
            title = stringResource(R.string.onboarding_pause_god_title),
            subtitle = stringResource(R.string.onboarding_pause_god_subtitle)
        )

        // Only this inner column scrolls, keeping the header fixed; its rows are spaced 16 dp
        // apart.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            items.forEach {
                itemContent(it)
            }
        }
    }
}
