/*
 * Shows the religious-choice step of onboarding as a fixed header above a scrolling list of
 * options. OnboardingReligiousContent handles the layout and leaves each row to a caller-supplied
 * slot. OnboardingReligiousScreen fills that slot with check rows. Those rows read and write a
 * delayed-selection holder that starts from the incoming selection. On each tap, a coroutine logs
 * the choice and then passes it on through setAndNotify.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.profile2.ReligiousView
import app.resources.ResourceIds
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import com.velmerel.managers.AnalyticsManager2
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon

/**
 * Layout for the religious list. Each item is drawn by [itemContent].
 */
@Composable
fun OnboardingReligiousContent(
    modifier: Modifier,
    itemContent: @Composable (ReligiousView) -> Unit,
) {
    // Wrapped in remember so the option list is read once per composition instead of on every
    // recomposition.
    val religiousList = remember { ReligiousView.getDisplayed() }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        onboardingHeader(
            title = stringResource(ResourceIds.onboardingReligiousTitle),
            subtitle = stringResource(ResourceIds.onboardingReligiousSubtitle),
        )
        // Only this inner column scrolls, so the header above stays in place while a long option
        // list moves.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Rows appear in the order getDisplayed returns them, and itemContent runs once per
            // item.
            religiousList.forEach { item ->
                itemContent(item)
            }
        }
    }
}

@Composable
fun OnboardingReligiousScreen(
    selected: ReligiousView? = null,
    onSelected: (ReligiousView) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // The holder starts from the caller's selection, and its value decides which row shows as
    // checked.
    val delayed = OnboardingCommon.rememberBlockingDelayedSelection(selected)
    OnboardingReligiousContent(
        modifier = OnboardingCommon.columnPadding,
        itemContent = { item ->
            onboardingCheck(
                text = stringResource(item.labelRes),
                selected = delayed.value == item,
                onClick = {
                    scope.launch {
                        // The analytics event is sent first inside the coroutine, so the tap is
                        // logged before setAndNotify runs.
                        AnalyticsManager2.registerActionPair("Religious Touched", "Religious" to item)
                        delayed.setAndNotify(item, onSelected)
                    }
                },
            )
        },
    )
}
