/*
 * Shows every ReminderFrequency entry as a checkable row under an animated title and subtitle. The
 * content composable lays out the header above a scrolling list and staggers each row's entrance.
 * The screen composable decides how each row looks and behaves through the itemContent lambda. It
 * holds one selection state shared by all rows, and a click passes the item, that state and the
 * caller's onSelected to OnboardingPauseGodItemClick inside a coroutine.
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
import androidx.compose.ui.unit.dp
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.profile2.ReminderFrequency
import app.res.StringIds
import androidx.compose.ui.res.stringResource
import app.ui.tables.onboardingCheck
import kotlinx.coroutines.launch

@Composable
fun OnboardingPauseGodScreen(selected: ReminderFrequency? = null, onSelected: (ReminderFrequency) -> Unit) {
    // The scope is tied to this composition, so click work that is still running is cancelled when
    // the screen leaves composition.
    val scope = rememberCoroutineScope()
    // This state starts from selected, and each row is checked only when the state's value equals
    // that row's entry.
    val selectedState = rememberBlockingDelayedSelection(selected)

    OnboardingPauseGodScreenContent(
        itemContent = { item ->
            onboardingCheck(
                text = stringResource(item.stringRes),
                selected = selectedState.value == item,
                onClick = { scope.launch { OnboardingPauseGodItemClick(item, selectedState, onSelected) } }
            )
        }
    )
}

@Composable
fun OnboardingPauseGodScreenContent(modifier: Modifier = contentModifier, itemContent: @Composable (ReminderFrequency) -> Unit) {
    // Remembered so the same list is reused on every recomposition.
    val items = remember { ReminderFrequency.entries }
    val appeared = rememberOnboardingAppeared()
    // There is one entrance slot per entry plus two more; for example, with 3 entries there are 5
    // slots.
    val totalAnimatedItems = items.size + 2
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AnimatedOnboardingHeader(
            visible = appeared,
            title = stringResource(StringIds.onboarding_pause_god_title),
            subtitle = stringResource(StringIds.onboarding_pause_god_subtitle),
            step = totalAnimatedItems,
        )
        // Only this inner column scrolls, so the header stays fixed at the top while a long list
        // moves.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            items.forEachIndexed { index, item ->
                Box(
                    modifier = Modifier.onboardingCascadeIn(appeared, 2 + index, totalAnimatedItems),
                    contentAlignment = Alignment.Center
                ) {
                    itemContent(item)
                }
            }
        }
    }
}
