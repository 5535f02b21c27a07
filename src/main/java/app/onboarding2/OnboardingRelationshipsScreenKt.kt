/*
 * Builds the onboarding step where the user picks a relationship status.
 * OnboardingRelationshipContent draws a centered header above a scrolling column with one slot per
 * RelationshipStatus entry, and the caller draws each slot. OnboardingRelationshipsScreen fills
 * those slots with check rows tied to a delayed selection state. A tap logs an analytics event,
 * then passes the choice to onSelected through that state.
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
import app.profile2.RelationshipStatus
import app.resources.ResourceIds
import app.ui.tables.onboardingHeader
import app.ui.tables.onboardingCheck
import com.velmerel.managers.AnalyticsManager2
import kotlinx.coroutines.launch
import onboarding2.DelayedState
import onboarding2.OnboardingCommon

@Composable
fun OnboardingRelationshipContent(
    modifier: Modifier = OnboardingCommon.columnPadding,
    itemContent:@Composable (RelationshipStatus)->Unit
) {
    // remember keeps the same entries list across recompositions, and rows appear in the enum's
    // declaration order.
    val statuses = remember {  RelationshipStatus.entries}
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        onboardingHeader(
            title= stringResource(ResourceIds.relationshipsTitle),
            subtitle= stringResource(ResourceIds.relationshipsBody)
        )
        // Only this inner column scrolls, so the header stays in place while a long status list
        // moves under it.
        Column (modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)){
            statuses.forEach {
                itemContent(it)
            }
        }
    }
}
@Composable
fun OnboardingRelationshipsScreen(
    selected: RelationshipStatus? = null,
    onSelected:(RelationshipStatus)->Unit,
) {
    val scope = rememberCoroutineScope()
    // The state starts from selected; with null, no row matches and none is shown checked.
    val stateRelationship: DelayedState<RelationshipStatus?> = OnboardingCommon.rememberBlockingDelayedSelection<RelationshipStatus?>(selectedId = selected)
    OnboardingRelationshipContent(
        modifier = OnboardingCommon.columnPadding,
        itemContent = {
        onboardingCheck(
            text = stringResource(it.labelRes),
            selected = stateRelationship.value==it,
            onClick = {
                scope.launch {
                    // Nothing checks the current value first, so tapping the already selected row
                    // is logged too.
                    AnalyticsManager2.registerActionPair(
                        "Relationship Touched",
                        "Relationship" to it
                    )
                    // onSelected is not called directly here; it is handed to setAndNotify
                    // together with the tapped status.
                    stateRelationship.setAndNotify(it, onSelected)
                }
            },
        )
    })

}
