/*
 * Shows a checklist of five fixed purposes, starts from the caller's earlier selection, lets the
 * user toggle each row, and on Continue logs the choice and hands it back. The purposes list is
 * remembered, so its display order stays stable, and that order is also reported to analytics.
 * selectedPurpose is a snapshot state list that drives each row's checked state. The button maps
 * the selection to keys, records them through AnalyticsManager2 and only then calls onContinue.
 */
package app.onboarding2

import app.resources.ResourceIds
import app.ui.tables.onboardingCheck
import app.ui.tables.onboardingHeader
import app.ui.tables.PrimaryButton
import com.velmerel.managers.AnalyticsManager2
import onboarding2.OnboardingCommon
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun PurposesScreen(
    purposesUser: List<ThemeAction>,
    onContinue: (List<ThemeAction>) -> Unit
) {
    // This order is both the on-screen order and the "Purposes Order" value sent with the continue
    // event, so reordering here changes both.
    val purposes = remember {
        listOf(
            ThemeAction.Enhance,
            ThemeAction.Test,
            ThemeAction.Job,
            ThemeAction.Enjoy,
            ThemeAction.Other
        )
    }
    // The caller's list is copied into observable state, so add and remove recompose the rows.
    // Because remember has no keys, a different purposesUser passed on recomposition does not
    // reset the selection.
    val selectedPurpose = remember {
        purposesUser.toMutableStateList()
    }

    Column(
        modifier = OnboardingCommon.columnPadding,
        horizontalAlignment = OnboardingCommon.columnAlignment
    ) {

        onboardingHeader(title = stringResource(ResourceIds.purposes_title), subtitle = "")

        // weight(1F) gives the scrolling list the height the header and button leave free, and
        // verticalScroll lets the rows scroll when they need more than that.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(OnboardingCommon.itemPadding)
                .weight(weight = 1F),
            verticalArrangement = OnboardingCommon.verticalSpacing,
            horizontalAlignment = Alignment.Start
        ) {
            purposes.forEach { purpose ->
                val text = stringResource(purpose.titleRes)
                // This read happens during composition, so each row recomposes when the state list
                // changes.
                val selected = selectedPurpose.contains(purpose)

                onboardingCheck(
                    text = text,
                    selected = selected,
                    onClick = {
                        if (selectedPurpose.contains(purpose)) {
                            selectedPurpose.remove(purpose)
                        } else {
                            // New picks go to the end, so the list follows tap order: tapping Job
                            // then Enhance gives [Job, Enhance].
                            selectedPurpose.add(purpose)
                        }
                    },
                    enabled = true
                )
            }
        }

        // The keys are joined with joinToString's default ", " separator for the once-only
        // property, and both analytics calls run before onContinue. onContinue receives the state
        // list itself, not the copy that was logged.
        PrimaryButton(
            text = stringResource(ResourceIds.continue_label),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                val selected = selectedPurpose.toList().map { it.key }
                AnalyticsManager2.addOnceProperties("Purposes" to selected.joinToString())
                AnalyticsManager2.registerAction(
                    "Onboarding Purposes Screen - Continue Button Tapped",
                    mapOf(
                        "Selected Purposes" to selected,
                        "Purposes Order" to purposes.map { it.key }
                    )
                )
                onContinue(selectedPurpose)
            }
        )
    }
}
