/*
 * Shows a multi-select onboarding question as chips that wrap in a scrollable flow layout, and
 * passes the chosen option keys to a callback when the primary button is pressed. Option pairs are
 * built once for each options/randomize value. Selections live in a snapshot list that the chips
 * read to draw their state and that the toggle helper changes, which triggers recomposition. The
 * button's enabled state and the joined result both come from that same list, and two analytics
 * events are logged before the callback runs.
 */
package onboarding.dynamic

import onboarding2.ButtonMode
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.ui.tables.onboardingHeader
import app.ui.tables.onboardingCheck as onboardingSelectionCheck
import app.ui.tables.PrimaryButton
import com.velmerel.managers.Analytics
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.model.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon

/**
 * Renders a dynamic question screen where the user can select multiple options rendered as chips.
 * Selected values are emitted as a comma separated string.
 */
@Composable
fun renderMultipleChips(screen: Screen, onOptionSelected: (String) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The screen must carry content; the !! throws if it is null.
    val content = screen.content!!
    // Keyed on options and randomize, so the pair list, including any randomized order, is rebuilt
    // only when those inputs change and stays stable across ordinary recompositions.
    val optionPairs = remember(content.options, content.randomize) {
        mutableStateOf(buildOptionPairs(content.options, content.randomize, context))
    }
    // Holds the selected option keys, not their labels, in the order they were tapped; remember
    // keeps it across recompositions only, not across configuration changes.
    val selectedOptions = remember { mutableStateListOf<String>() }
    val selectionMode = content.button.toSelectionMode()

    Column(
        modifier = OnboardingCommon.columnPadding,
        horizontalAlignment = OnboardingCommon.horizontalAlignment
    ) {
        onboardingHeader(
            title = resolveText(content.title, context),
            subtitle = resolveText(content.subtitle, context)
        )
        // weight(1f) gives the chip area the space left between the header and the button and
        // makes it scroll inside that space, so the button stays visible however many options
        // there are.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Each pair is split into the key used for selection and the label shown; reading
                // selectedOptions here makes the chips recompose when the list changes.
                optionPairs.value.forEach { (key, label) ->
                    val isSelected = selectedOptions.contains(key)
                    onboardingSelectionCheck(
                        text = label,
                        selected = isSelected,
                        onClick = { scope.toggleSelection(selectedOptions, key) },
                        multiSelect = true
                    )
                }
            }
        }

        val button = content.button!!
        // Only the required mode needs a selection: in required mode with nothing picked the
        // button is disabled, and any other mode lets the user submit with no choice.
        val isEnabled = selectionMode != ButtonMode.required || selectedOptions.isNotEmpty()
        PrimaryButton(
            text = resolveText(button.title, context),
            modifier = Modifier.fillMaxWidth(),
            enabled = isEnabled,
            onClick = {
                val selection = selectedOptions.joinToString(",")
                val events = Analytics.CtaEvents
                AnalyticsManager2.logEvent(events.ctaButtonEvent(screen.eventsPrefix()))
                AnalyticsManager2.registerActionPair(
                    events.optionsSelectedEvent(screen.eventsPrefix()),
                    "Option" to selection
                )
                onOptionSelected(selection)
            }
        )
    }
}

/**
 * Adds the key when it is absent and removes it when it is present, inside a coroutine launched in
 * the composable's scope, so the change is applied after the click handler returns. Re-adding a
 * removed key puts it at the end, which changes the joined order.
 */
private fun CoroutineScope.toggleSelection(selectedOptions: MutableList<String>, key: String) {
    launch {
        if (selectedOptions.contains(key)) {
            selectedOptions.remove(key)
        } else {
            selectedOptions.add(key)
        }
    }
}
