/*
 * Renders an onboarding screen of multi-select chips from a Screen's content and reports the
 * choice. Selected option ids live in a remembered snapshot list that chip taps toggle. A selected
 * option flagged for open text swaps its chip for a text field, whose input is kept per option id.
 * The bottom button and the field's send action both call logAndSubmit, which fires analytics and
 * then passes the comma-joined ids to onOptionSelected.
 */
package onboarding2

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
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.onboarding.AnimatedOnboardingHeader
import onboarding2.OnboardingCommon.horizontalAlignment as onboardingContentAlignment
import onboarding2.OnboardingCommon.columnPadding as onboardingContentModifier
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingMultiSelectFeedback
import app.onboarding.rememberOnboardingAppeared
import app.ui.tables.OnboardingOpenTextField
import app.ui.tables.PrimaryButton
import app.ui.tables.onboardingCheck
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun OnboardingDynamicMultipleChips(
    screen: Screen,
    onOptionSelected: (String) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The option list is rebuilt only when the options or the randomize flag change, so it stays
    // stable across recompositions. The non-null assertion throws if the screen has no content.
    val uiOptions = remember(screen.content!!.options, screen.content.randomize) {
        mutableStateOf(toUiOptions(screen.content.options, screen.content.randomize, context))
    }

    // Keeps ids in tap order, and that order becomes the order of the joined result string.
    val selected = remember { mutableStateListOf<String>() }
    // Entries are kept after their option is deselected, but only selected ids are read at submit.
    val openTextValues = remember { mutableStateMapOf<String, String>() }
    val content = screen.content
    val buttonMode = resolveButtonMode(content!!.button)
    val delayStart = rememberOnboardingAppeared()

    // Entrance animation order: header and chips share the base index, the button follows the options
    val optionCount = uiOptions.value.size
    // With 4 options the chips take indexes 2 to 5, the button takes 6, and the step is 7.
    val ctaIndex = optionCount + 2
    val chipsBaseIndex = optionCount + 3
    Column(
        modifier = onboardingContentModifier,
        horizontalAlignment = onboardingContentAlignment,
    ) {
        AnimatedOnboardingHeader(
            visible = delayStart,
            title = resolveString(screen.content.title, context),
            subtitle = resolveString(screen.content.subtitle, context),
            step = chipsBaseIndex,
        )
        // The weight lets the chip area take the leftover height and scroll, so the button stays
        // below it.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 16.dp)
        ) {
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                uiOptions.value.forEachIndexed { index, option ->
                    val isSelected = selected.contains(option.id)
                    val itemModifier = Modifier
                        .onboardingCascadeIn(
                            visible = delayStart,
                            index = 2 + index,
                            step = chipsBaseIndex
                        )
                        .onboardingMultiSelectFeedback(isSelected)
                    // Only a selected open-text option turns into a field, and it stops rendering
                    // as a check chip.
                    val isOpenText = option.hasOpenText && isSelected

                    if (isOpenText) {
                        val currentValue = openTextValues[option.id].orEmpty()
                        OnboardingOpenTextField(
                            value = currentValue,
                            placeholder = option.placeholder,
                            modifier = itemModifier.fillMaxWidth(),
                            onValueChange = { value ->
                                openTextValues[option.id] = value
                            },
                            onSend = {
                                logAndSubmit(
                                    selected = selected,
                                    screen = screen,
                                    onOptionSelected = onOptionSelected,
                                    openTextValues = openTextValues,
                                    uiOptions = uiOptions.value
                                )
                            }
                        )
                    } else {
                        Box(modifier = itemModifier) {
                            onboardingCheck(
                                text = option.label,
                                selected = isSelected,
                                multiSelect = true,
                                onClick = {
                                    toggleSelection(scope, selected, option.id)
                                },
                            )
                        }
                    }

                }
            }
        }

        // The button is disabled only in required mode while nothing is selected.
        val showButton = buttonMode != ButtonMode.required || selected.isNotEmpty()
        val buttonModifier = Modifier.fillMaxWidth()

        PrimaryButton(
            text = resolveString(screen.content.button!!.title, context),
            enabled = showButton,
            modifier = buttonModifier
                .onboardingCtaEntrance(
                    visible = delayStart,
                    index = ctaIndex,
                    step = chipsBaseIndex,
                    pressable = showButton
                ),
            onClick = {
                logAndSubmit(
                    selected = selected,
                    screen = screen,
                    onOptionSelected = onOptionSelected,
                    openTextValues = openTextValues,
                    uiOptions = uiOptions.value
                )
            }
        )
    }
}

/**
 * Adds the id if it is absent and removes it if present, so repeated taps alternate. The change
 * runs in a launched coroutine rather than directly in the click callback.
 */
private fun toggleSelection(
    scope: CoroutineScope,
    selected: SnapshotStateList<String>,
    optionId: String
) {
    scope.launch {
        if (selected.contains(optionId)) selected.remove(optionId) else selected.add(optionId)
    }
}

/**
 * Tracks the CTA tap first. It then builds an "Option" property of comma-joined ids, adds one
 * property for each selected open-text option, tracks the selection event, and only then invokes
 * the callback with the same string.
 */
private fun logAndSubmit(
    selected: SnapshotStateList<String>,
    screen: Screen,
    onOptionSelected: (String) -> Unit,
    openTextValues: MutableMap<String, String>,
    uiOptions: List<OptionItem>,
) {
    val selectedString = selected.joinToString(",")
    AnalyticsManager.trackEvent(
        AnalyticsManager.OnboardingEvents.ctaButtonTapped(screen.eventsPrefix())
    )
    val eventsMap = mutableMapOf("Option" to selectedString)

    selected.forEach { itemId ->
        val isOpenTextOption = uiOptions.find { it.id == itemId }?.hasOpenText == true
        if (isOpenTextOption){
            val openTextInfo = buildOpenTextEvent(
                screen.eventsPrefix(),
                itemId.stripAmpersandPrefix(),
                openTextValues[itemId]
            )
            // A null result from buildOpenTextEvent adds nothing. Otherwise its key and value go
            // into the event map and are also set as one-time properties.
            openTextInfo?.let { (propertyKey, value) ->
                eventsMap[propertyKey] = value
                AnalyticsManager.setOnceProperties(propertyKey to value)
            }
        }
    }
    AnalyticsManager.trackEvent(
        AnalyticsManager.OnboardingEvents.optionsSelected(screen.eventsPrefix()),
        eventsMap
    )
    onOptionSelected(selectedString)
}

/**
 * Returns the text after the first "&&", or the whole string if there is none. For example, "a&&b"
 * gives "b", "a&&b&&c" gives "b&&c", and "plain" stays "plain".
 */
private fun String.stripAmpersandPrefix(): String {
    return if (!contains("&&")) {
        this
    } else {
        substringAfter("&&")
    }
}
