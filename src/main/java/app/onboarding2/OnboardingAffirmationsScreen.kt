/*
 * Renders the affirmations onboarding step: a header whose title depends on whether a name was
 * given, then one check row for each AppUsage entry. Clicking a row launches a coroutine that
 * hands that entry to the delayed-selection holder. The holder's callback logs the entry's label
 * to analytics and then passes the selected value to onNext.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.profile2.AppUsage
import app.resources.Res
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import com.velmerel.managers.AnalyticsManager2
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon.columnPadding
import onboarding2.OnboardingCommon.rememberBlockingDelayedSelection
import onboarding2.OnboardingCommon.horizontalAlignment

// Single-select scrollable list; the chosen entry is reported and passed to
// onNext once the delayed selection completes.
@Composable
fun OnboardingAffirmationsScreen(
    title: String?,
    onNext: (AppUsage) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Starts as null, so no row is marked selected until a click; each row compares its own entry
    // against this value.
    val delayedState = rememberBlockingDelayedSelection<AppUsage?>(null)

    Column(
        modifier = columnPadding,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = horizontalAlignment,
    ) {
        onboardingHeader(
            title = getTitleAffirmations(title),
            subtitle = stringResource(Res.string.onboarding_background_app_usage_story),
        )

        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Rows follow the declaration order of AppUsage.entries, so reordering the enum
            // reorders the list.
            AppUsage.entries.forEach { appUsage ->
                val affirmation = stringResource(appUsage.stringRes)
                onboardingCheck(
                    text = affirmation,
                    selected = delayedState.value == appUsage,
                    onClick = {
                        scope.launch {
                            // The callback uses the value the holder passes back rather than the
                            // captured appUsage, and requireNotNull throws if that value is null.
                            delayedState.setAndNotify(appUsage) { selected ->
                                val label = requireNotNull(selected).label
                                AnalyticsManager2.registerActionPair(
                                    "Onboarding Affirmations Screen - List Selected",
                                    "Affirmations knowledge" to label,
                                )
                                // Analytics is recorded before navigating, so the event is sent
                                // even if onNext takes this screen out of composition.
                                onNext(selected)
                            }
                        }
                    },
                )
            }
        }
    }
}

@Composable
fun getTitleAffirmations(name: String?): String {
    // Null and "" both fall back to the generic title; any other name, even one made only of
    // spaces, is formatted into the personalized title.
    return if (name.isNullOrEmpty()) {
        stringResource(Res.string.onboarding_masculine_affirmations_title)
    } else {
        stringResource(Res.string.onboarding_personalized_affirmations_title, name)
    }
}
