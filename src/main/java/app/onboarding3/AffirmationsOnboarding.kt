/*
 * Asks the user to pick one affirmation and greets them by name when a non-empty name is given.
 * The header and the scrollable list of options share one cascade animation: the title and
 * subtitle are slots 0 and 1, and the options follow. A tap records the choice in the selection
 * holder inside a coroutine and then hands it to onNext, so picking an option is also what moves
 * onboarding forward. getTitleAffirmations chooses the header text.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.profile2.AppUsage
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.contentHorizontalAlignment
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.ui.tables.onboardingCheck
import kotlinx.coroutines.launch

@Composable
fun AffirmationsScreen(
    userName: String?,
    onNext: (AppUsage) -> Unit,
) {
    val scope = rememberCoroutineScope()

    // Starts with nothing chosen, so no option is checked until the user taps one.
    val selection = rememberBlockingDelayedSelection(initialValue = null)
    val appeared = rememberOnboardingAppeared()
    // Options appear in the enum's declaration order, which also fixes their cascade order.
    val items = AppUsage.entries
    val totalElements = items.size + 2

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = contentHorizontalAlignment(),
        modifier = contentModifier(),
    ) {
        // Row 0: Title
        // Row 1: Subtitle
        AnimatedOnboardingHeader(
            visible = appeared,
            title = getTitleAffirmations(userName),
            subtitle = stringResource(StringIds.affirmations_subtitle),
            step = totalElements,
        )

        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            modifier = Modifier
                .verticalScroll(rememberScrollState()),
        ) {
            // Rows 2+: AppUsage options
            items.forEachIndexed { index, affirmation ->
                val isSelected = selection.value == affirmation
                // Each option gets slot index + 2; with five affirmations totalElements is 7 and
                // the options take slots 2 through 6.
                Box(
                    modifier = Modifier.onboardingCascadeIn(
                        visible = appeared,
                        index = index + 2,
                        step = totalElements,
                    ),
                ) {
                    val title = stringResource(affirmation.stringRes)
                    // Remembered per option and keyed on everything it captures, so the handler is
                    // rebuilt only when the scope, holder, option or onNext changes.
                    val onClick =
                        remember(scope, selection, affirmation, onNext) {
                            {
                                scope.launch {
                                    // onNext is invoked only after select returns in the same
                                    // coroutine.
                                    selection.select(affirmation)
                                    onNext(affirmation)
                                }
                                // Keeps the click lambda returning Unit rather than the launched
                                // Job.
                                Unit
                            }
                        }
                    onboardingCheck(
                        text = title,
                        selected = isSelected,
                        onClick = onClick,
                    )
                }
            }
        }
    }
}

/**
 * Uses the name-bearing title only for a non-empty name; both null and "" fall back to
 * affirmations_title.
 */
@Composable
fun getTitleAffirmations(userName: String?): String =
    if (!userName.isNullOrEmpty()) {
        stringResource(StringIds.affirmations_title_with_name, userName)
    } else {
        stringResource(StringIds.affirmations_title)
    }
