/*
 * Renders a header over a scrollable list that holds one checkable option per AcquisitionSource
 * entry, and records the option the user taps. OnboardingSourceScreen builds each row and hands it
 * to OnboardingSourceScreenContent, which owns the layout. A tap runs in a coroutine:
 * onSourceTouched saves the key and logs it, and only then is the selection holder updated and
 * told to notify onSourceSelected.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.resources.R
import app.ui.tables.onboardingHeader
import app.ui.tables.onboardingCheck
import com.velmerel.managers.AcquisitionSource
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.MotivationPrefs
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon

@Composable
fun OnboardingSourceScreen(
    source: AcquisitionSource? = null,
    onSourceSelected: (AcquisitionSource) -> Unit,
    ) {
    val scope = rememberCoroutineScope()
    val selection = OnboardingCommon.rememberBlockingDelayedSelection(source)

    OnboardingSourceScreenContent(OnboardingCommon.columnPadding) { item ->
        val text = stringResource(item.labelRes)
        // Enum entries are distinct, so at most one row is checked, and none is while the
        // selection matches no entry.
        val checked = selection.value == item

        onboardingCheck(
            text = text,
            selected = checked,
            onClick = {
                scope.launch {
                    // The stored key is item.label, not the localized text shown in the row, and
                    // it is written before setAndNotify hands the item to onSourceSelected.
                    onSourceTouched(item.label)
                    selection.setAndNotify(item, onSourceSelected)
                }
            }
        )
    }
}

@Composable
fun OnboardingSourceScreenContent(
    modifier: Modifier = Modifier,
    itemContent: @Composable (AcquisitionSource) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = OnboardingCommon.horizontalAlignment,
    ) {
        onboardingHeader(
            title = stringResource(R.string.onboarding_1_header_source),
            subtitle = stringResource(R.string.onboarding_1_source_description)
        )

        // Remembered, so the list is read once and kept across recompositions; rows keep
        // declaration order.
        val items = remember { AcquisitionSource.entries }
        // Only this inner column scrolls, so the header stays in place above a long list.
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = OnboardingCommon.verticalSpacing,
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(OnboardingCommon.itemPadding)
        ) {
            for (item in items) {
                itemContent(item)
            }
        }
    }
}

fun onSourceTouched(sourceKey: String) {
    // Store the chosen source and mark it as updated
    MotivationPrefs.setMotivation(sourceKey)
    MotivationPrefs.setSourceUpdated(true)

    // Logs the tap with the same key that was just stored.
    AnalyticsManager2.registerActionPair(
        "Source Touched",
        "Source" to sourceKey
    )
}
