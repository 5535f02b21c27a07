/*
 * Shows the relationship-style onboarding step: a header above a scrollable column of options,
 * each entering through a staggered cascade animation. OnboardingRelationshipContent owns the
 * layout and animation timing, and hands the drawing of each option to a lambda supplied by the
 * caller. OnboardingRelationshipsScreen supplies that lambda as a check row bound to a shared
 * selection. A click launches a coroutine that calls select on that selection first and reports
 * the item through onSelected afterwards.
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
import app.onboarding.BlockingDelayedSelection
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.ui.tables.onboardingCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sl.GameMascotStyle

/**
 * Only layout and cascade timing are decided here; how each GameMascotStyle option looks is left
 * entirely to itemContent.
 */
@Composable
internal fun OnboardingRelationshipContent(
    modifier: Modifier = contentModifier,
    itemContent: @Composable (GameMascotStyle) -> Unit
) {
    // remember keeps the option list from being rebuilt on each recomposition, so each option's
    // index, and with it its cascade step, stays stable.
    val options = remember { GameMascotStyle.onboardingOptions() }
    val headerVisible = rememberOnboardingAppeared()
    // The header takes the first steps of the cascade, the options follow it
    val totalVisualSteps = options.size + 2

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AnimatedOnboardingHeader(
            visible = headerVisible,
            title = stringResource(StringIds.onboardingRelationshipsTitle),
            subtitle = stringResource(StringIds.onboardingRelationshipsSubtitle),
            totalSteps = totalVisualSteps
        )

        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The option at index i uses step i + 2. For example, with three options the total is
            // 5 and the options take steps 2, 3 and 4.
            options.forEachIndexed { index, item ->
                Box(
                    modifier = Modifier.onboardingCascadeIn(
                        appeared = headerVisible,
                        step = index + 2,
                        totalSteps = totalVisualSteps
                    ),
                    contentAlignment = Alignment.CenterStart
                ) {
                    itemContent(item)
                }
            }
        }
    }
}

@Composable
internal fun OnboardingRelationshipsScreen(
    selected: GameMascotStyle? = null,
    onSelected: (GameMascotStyle) -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    // The selected argument only seeds the selection; isSelected is read from selection.value, not
    // from selected.
    val selection = rememberBlockingDelayedSelection(selected)
    OnboardingRelationshipContent(modifier = contentModifier) { item ->
        val text = stringResource(item.labelRes())
        val isSelected = selection.value == item
        onboardingCheck(
            text,
            isSelected,
            onClick = { launchSelection(coroutineScope, item, selection, onSelected) }
        )
    }
}

/**
 * Both calls run inside one coroutine from the composition's scope, so onSelected runs only after
 * select(item) has returned.
 */
private fun launchSelection(
    scope: CoroutineScope,
    item: GameMascotStyle,
    selection: BlockingDelayedSelection,
    onSelected: (GameMascotStyle) -> Unit
) {
    scope.launch {
        selection.select(item)
        onSelected(item)
    }
}
