/*
 * Shows a multi-select onboarding question as a vertical, scrollable list of selection chips under
 * a separate title and subtitle, and passes the chosen option keys to a callback when the primary
 * button is pressed. Option pairs are built once for each options/randomize value. Tapped keys
 * collect in a snapshot list that drives both each chip's selected look and the button's enabled
 * state. On submit the keys are joined with commas, two analytics events are logged, and then the
 * callback runs.
 */
package onboarding.dynamic

import onboarding2.ButtonMode
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import app.ui.tables.multipleSelectionChip
import app.ui.tables.onboardingSubtitle
import app.ui.tables.onboardingTitle
import app.ui.tables.PrimaryButton
import com.velmerel.managers.Analytics
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.model.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon

/**
 * Requires screen.content and its button to be non-null; the !! calls throw otherwise.
 */
@Composable
fun renderMultipleScreen(screen: Screen, onOptionSelected: (String) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val content = screen.content!!
    // Remembered against options and randomize, so the listed order is not rebuilt or reshuffled
    // on ordinary recompositions.
    val optionPairs = remember(content.options, content.randomize) {
        mutableStateOf(buildOptionPairs(content.options, content.randomize, context))
    }
    // Holds the selected keys in tap order; the list is lost when this composable leaves the
    // composition.
    val selectedOptions = remember { mutableStateListOf<String>() }
    val selectionMode = content.button.toSelectionMode()

    Column(
        modifier = OnboardingCommon.columnPadding,
        horizontalAlignment = OnboardingCommon.horizontalAlignment
    ) {
        onboardingTitle(resolveText(content.title, context))
        Spacer(Modifier.height(8.dp))
        onboardingSubtitle(resolveText(content.subtitle, context))
        Spacer(Modifier.height(24.dp))

        // Takes the remaining height through weight(1f) and scrolls, which keeps the button below
        // it on screen.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(OnboardingCommon.itemPadding),
            verticalArrangement = OnboardingCommon.verticalSpacing,
            horizontalAlignment = Alignment.Start
        ) {
            optionPairs.value.forEach { (key, label) ->
                val isSelected = selectedOptions.contains(key)
                multipleSelectionChip(
                    title = label,
                    isSelected = isSelected,
                    { scope.toggleSelection(selectedOptions, key) }
                )
            }
        }

        val button = content.button!!
        // In required mode with zero selections the button is disabled, and after one tap it
        // becomes enabled; other modes are always enabled.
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
 * Launches the add-or-remove step in the remembered scope; because a key is added only when it is
 * missing, each key appears at most once.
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
