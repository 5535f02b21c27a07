/*
 * Shows a single-choice onboarding question: a header with title and subtitle, then a scrollable
 * column of answer options that slide in one after another. ReligiousContent owns the layout and
 * the staggered animation and leaves each option's rendering to the caller's itemContent.
 * ReligiousScreen supplies that content as check rows and reports a tapped option through
 * onSelected after recording it in a shared selection holder.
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
import app.profile2.ReligiousView
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.ui.tables.onboardingCheck
import kotlinx.coroutines.launch

@Composable
internal fun ReligiousContent(
    modifier: Modifier,
    itemContent: @Composable (ReligiousView) -> Unit,
) {
    // Wrapped in remember so the option list is built once rather than on every recomposition.
    val items = remember { ReligiousView.getDisplayed() }
    val appeared = rememberOnboardingAppeared()
    // The header's title and subtitle are animated before the items.
    val totalElements = items.size + 2

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier,
    ) {
        AnimatedOnboardingHeader(
            visible = appeared,
            title = stringResource(StringIds.onboarding_religious_title),
            subtitle = stringResource(StringIds.onboarding_religious_subtitle),
            step = totalElements,
        )

        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            modifier = Modifier
                .verticalScroll(rememberScrollState()),
        ) {
            // Item indices start at 2 because cascade slots 0 and 1 belong to the header; with
            // four options totalElements is 6 and the items animate as slots 2 through 5.
            items.forEachIndexed { index, item ->
                Box(
                    modifier = Modifier.onboardingCascadeIn(
                        visible = appeared,
                        index = index + 2,
                        step = totalElements,
                    ),
                ) {
                    itemContent(item)
                }
            }
        }
    }
}

@Composable
fun ReligiousScreen(
    selected: ReligiousView? = null,
    onSelected: (ReligiousView) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Starts from the caller's selected value, or nothing when it is null; the check marks and the
    // click handler both read this one holder.
    val selection = rememberBlockingDelayedSelection(initialValue = selected)

    ReligiousContent(modifier = contentModifier()) { item ->
        val title = stringResource(item.labelRes)
        val isSelected = selection.value == item

        // Keyed on everything the lambda captures, so each row keeps one stable handler until the
        // scope, item, holder or callback changes.
        val onClick =
            remember(scope, item, selection, onSelected) {
                {
                    scope.launch {
                        // onSelected is invoked only after select returns within the same
                        // coroutine.
                        selection.select(item)
                        onSelected(item)
                    }
                    // Makes the lambda return Unit instead of the Job produced by launch.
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
