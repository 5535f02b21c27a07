/*
 * Shows an onboarding step where the user ticks any number of ValueRating entries and then
 * confirms. The selection starts from the given intentions and lives in a snapshot list. Each
 * check row toggles its entry in that list. The continue button logs the chosen labels and then
 * hands the same list to onContinue.
 */
package app.onboarding2

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.Analytics
import app.profile2.ValueRating
import app.resources.ResourceIds
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import app.ui.tables.PrimaryButton
import onboarding2.OnboardingCommon.columnPadding as onboardingScreenModifier
import onboarding2.OnboardingCommon.horizontalAlignment as onboardingHorizontalAlignment

@Composable
fun OnboardingIntentionScreen(
    intentions: List<ValueRating> = emptyList(),
    onContinue: (intentions: List<ValueRating>) -> Unit,
) {
    val context = LocalContext.current
    // Rows follow the declaration order of ValueRating entries, whatever order the selection was
    // made in.
    val items = remember { ValueRating.entries }
    // With no remember keys, a later change to the intentions argument does not reset the
    // selection already held here.
    val selected = remember { intentions.toMutableStateList() }

    Column(
        modifier = onboardingScreenModifier,
        horizontalAlignment = onboardingHorizontalAlignment,
    ) {
        onboardingHeader(stringResource(ResourceIds.intentionTitle), stringResource(ResourceIds.intentionSubtitle))
        // weight(1f) gives the list all height left after the header, keeping the button pinned at
        // the bottom.
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            items(items) { item ->
                onboardingCheck(
                    text = stringResource(item.stringRes),
                    selected = selected.contains(item),
                    // Toggles the intention in the current selection.
                    onClick = {
                        if (selected.contains(item))
                            selected.remove(item)
                        else
                            selected.add(item)
                    },
                )
            }
        }
        PrimaryButton(stringResource(ResourceIds.continueLabel), Modifier.fillMaxWidth(), true) {
            trackAndContinue(selected, onContinue, context)
        }
    }
}

private fun trackAndContinue(
    selected: SnapshotStateList<ValueRating>,
    onContinue: (List<ValueRating>) -> Unit,
    context: Context,
) {
    // Labels are joined in selection order, so picking B then A logs "B+A". An empty selection
    // logs an empty string.
    Analytics.trackEvent(
        event = "Intention Touched",
        "Intention" to selected.joinToString("+") { it.getIntentionLabel(context) }
    )
    // The callee receives the snapshot list object itself, not a copy.
    onContinue(selected)
}

/**
 * Resolves the same string resource that the row displays, so logged labels follow the device
 * language.
 */
private fun ValueRating.getIntentionLabel(context: Context): CharSequence = context.getString(stringRes)
