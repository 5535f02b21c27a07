/*
 * Renders a single-choice onboarding screen from a Screen's content. It turns the options into
 * OptionItems, shuffled when randomize is set but with pinned options kept in place, and shows
 * each one as a chip, or as a text field when it is the selected option with open text. Taps go
 * through handleOptionSelected: in automatic mode (no configured button) it logs the choice and
 * advances after 500 ms, and otherwise it only records the choice. Every submit path (the
 * configured button, the open-text send action and the fallback submit button) ends in
 * submitSelection, which logs analytics and then calls onOptionSelected. selectedId and
 * openTextValues are the state these paths share.
 */
package onboarding2

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.OnboardingOptionList
import app.onboarding.alignment
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.paddingValues
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.ui.tables.OnboardingOpenTextField
import app.ui.tables.PrimaryButton
import app.ui.tables.SingleSelectionChip
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AnalyticsManager.OnboardingEvents
import com.velmerel.model.Screen
import com.velmerel.model.ScreenButton
import com.velmerel.model.ScreenContentOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun OnboardingDynamicSingleScreen(screen: Screen, onOptionSelected: (String) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on the option list and the randomize flag, so the shuffle runs once per distinct
    // content and not on every recomposition; the !! throws if the screen has no content.
    val options = remember(screen.content!!.options, screen.content.randomize) {
        mutableStateOf(toUiOptions(screen.content.options, screen.content.randomize, context))
    }
    // An empty string means nothing is chosen yet. The required-button check and the
    // pending-advance check in handleOptionSelected both rely on this.
    val selectedId = remember { mutableStateOf("") }
    // Typed text is stored per option id and is never cleared here, so switching to another option
    // and back restores the earlier text.
    val openTextValues = remember { mutableStateMapOf<String, String>() }
    val buttonMode = resolveButtonMode(screen.content.button)
    val appeared = rememberOnboardingAppeared()
    val optionCount = options.value.size
    // For 4 options totalCascade is 7, the options take cascade indexes 2 to 5, and either button
    // takes optionCount + 2 = 6.
    val totalCascade = optionCount + 3 // cascade slots: header, options and the button

    Column(
        modifier = contentModifier,
        horizontalAlignment = alignment,
        verticalArrangement = Arrangement.Top
    ) {
        AnimatedOnboardingHeader(
            visible = appeared,
            title = resolveString(screen.content.title, context),
            subtitle = resolveString(screen.content.subtitle, context),
            step = totalCascade
        )
        OnboardingOptionList(
            screenId = screen.id,
            plainModifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(paddingValues),
            compact = screen.content.button != null
        ) {
            options.value.forEachIndexed { index, option ->
                val itemModifier = Modifier.onboardingCascadeIn(
                    visible = appeared,
                    index = 2 + index,
                    step = totalCascade
                )
                // Only the selected option with open text becomes a text field. Choosing another
                // option turns it back into a chip, while its text stays in openTextValues.
                if (option.hasOpenText && selectedId.value == option.id) {
                    OnboardingOpenTextField(
                        value = openTextValues[option.id].orEmpty(),
                        onValueChange = { openTextValues[option.id] = it },
                        placeholder = option.placeholder,
                        onSend = {
                            submitSelection(screen, openTextValues, onOptionSelected, selectedId)
                        },
                        modifier = itemModifier
                    )
                } else {
                    SingleSelectionChip(
                        text = option.label,
                        selected = selectedId.value == option.id,
                        onClick = {
                            handleOptionSelected(
                                scope = scope,
                                options = options,
                                buttonMode = buttonMode,
                                screen = screen,
                                onOptionSelected = onOptionSelected,
                                selectedId = selectedId,
                                optionId = option.id,
                            )
                        },
                        modifier = itemModifier
                    )
                }
            }
        }
        // Holds the selected id only when that option has open text, otherwise null. It decides
        // whether the fallback submit button appears.
        val selectedOpenOptionId = selectedId.value
            .takeIf { it.isNotEmpty() && options.value.firstOrNull { option -> option.id == it }?.hasOpenText == true }
        screen.content.button?.let { buttonConfig ->
            val enabled = buttonMode != ButtonMode.required || selectedId.value.isNotEmpty()
            PrimaryButton(
                text = resolveString(buttonConfig.title, context),
                modifier = Modifier
                    .fillMaxWidth()
                    .onboardingCtaEntrance(
                        visible = appeared,
                        index = optionCount + 2,
                        step = totalCascade,
                        pressable = enabled
                    ),
                enabled = enabled
            ) {
                submitSelection(screen, openTextValues, onOptionSelected, selectedId)
            }
        }
        // Without a configured button, plain options advance on tap. Open-text options only record
        // the selection, so this button and the field's send action are the ways to submit them.
        if (screen.content.button == null && selectedOpenOptionId != null) {
            PrimaryButton(
                text = stringResource(StringIds.openTextSubmit),
                modifier = Modifier
                    .fillMaxWidth()
                    .onboardingCtaEntrance(
                        visible = appeared,
                        index = optionCount + 2,
                        step = totalCascade
                    )
            ) {
                submitSelection(screen, openTextValues, onOptionSelected, selectedId)
            }
        }
    }
}

/**
 * Pinned options keep their indexes and the unpinned ones are permuted among the remaining slots;
 * for example, [A pinned, B, C, D pinned] always starts with A and ends with D, while B and C may
 * swap. The iterator holds exactly one item per unpinned slot.
 */
private fun shuffleUnpinned(options: List<ScreenContentOption>): List<ScreenContentOption> {
    val reorderableOptions = mutableListOf<ScreenContentOption>()
    for (option in options) {
        if (!option.pinned) {
            reorderableOptions.add(option)
        }
    }
    val shuffledReorderableOptions = reorderableOptions.shuffled().iterator()
    val result = ArrayList<ScreenContentOption>(options.size)
    for (option in options) {
        if (option.pinned || !shuffledReorderableOptions.hasNext()) {
            result.add(option)
        } else {
            result.add(shuffledReorderableOptions.next())
        }
    }
    return result
}

/**
 * Called on each chip tap. It works inside a coroutine so the automatic path can wait before
 * advancing.
 */
private fun handleOptionSelected(
    scope: CoroutineScope,
    options: MutableState<List<OptionItem>>,
    buttonMode: ButtonMode,
    screen: Screen,
    onOptionSelected: (String) -> Unit,
    selectedId: MutableState<String>,
    optionId: String,
) {
    val selectedOption = options.value.firstOrNull { it.id == optionId }
    val hasOpenTextOption = selectedOption?.hasOpenText == true
    scope.launch {
        when {
            // In button or required mode, or for an open-text option, a tap only marks the
            // selection and the user submits separately.
            buttonMode != ButtonMode.automatic || hasOpenTextOption ->
                selectedId.value = optionId
            else -> {
                //sin botón para ir al siguiente: esperamos pauta de 500ms y vamos a siguiente
                // A chosen option without open text already has its advance scheduled.
                val pendingOption = options.value.firstOrNull { it.id == selectedId.value }
                // A second tap, even on a different option, is dropped without logging or changing
                // the highlight. A previously selected open-text option does not block the tap.
                if (pendingOption != null && !pendingOption.hasOpenText) return@launch
                AnalyticsManager.trackEventWithPair(
                    OnboardingEvents.optionsSelected(screen.eventsPrefix()),
                    "Option" to optionId,
                )
                // The id is set before the delay so the chip shows as selected during the 500 ms
                // pause.
                selectedId.value = optionId
                delay(500L)
                onOptionSelected(optionId)
            }
        }
    }
}

/**
 * Reads selectedId when called. In button mode it can still be empty, and then an empty id is
 * logged and passed to onOptionSelected.
 */
private fun submitSelection(
    screen: Screen,
    openTextValues: Map<String, String>,
    onOptionSelected: (String) -> Unit,
    selectedId: MutableState<String>,
) {
    val prefix = screen.eventsPrefix()
    // The CTA event depends only on the screen having a configured button, so it also fires when
    // the submit comes from the open-text send action on such a screen.
    if (screen.content!!.button != null) {
        AnalyticsManager.trackEvent(OnboardingEvents.ctaButtonTapped(prefix))
    }
    val optionId = selectedId.value
    val properties = mutableMapOf("Option" to optionId)
    // Non-blank open text is added to the event properties and also sent as a set-once user
    // property under the same key.
    buildOpenTextEvent(prefix, optionId, openTextValues[optionId])?.let { (key, value) ->
        properties[key] = value
        AnalyticsManager.setOnceProperties(key to value)
    }
    AnalyticsManager.trackEvent(OnboardingEvents.optionsSelected(prefix), properties)
    onOptionSelected(selectedId.value)
}

/**
 * With prefix "Intro", id "other" and text "  hi ", this returns "Intro Open Text - other" to
 * "hi"; null or whitespace-only text returns null.
 */
fun buildOpenTextEvent(
    eventsPrefix: String,
    analyticsId: String,
    openTextValue: String?,
): Pair<String, String>? {
    val normalizedValue = openTextValue?.trim().orEmpty()
    if (normalizedValue.isEmpty()) {
        return null
    }
    return "$eventsPrefix Open Text - $analyticsId" to normalizedValue
}

/**
 * No button gives automatic mode, a button that requires a selection gives required mode, and any
 * other button gives button mode.
 */
fun resolveButtonMode(button: ScreenButton?): ButtonMode {
    return when {
        button == null -> ButtonMode.automatic
        button.requiresSelection -> ButtonMode.required
        else -> ButtonMode.button
    }
}

fun toUiOptions(
    options: List<ScreenContentOption>,
    randomize: Boolean,
    context: Context,
): List<OptionItem> {
    // Shuffling happens before labels are resolved, so ids stay attached to their own text and
    // placeholder.
    val base = if (randomize) shuffleUnpinned(options) else options
    val result = ArrayList<OptionItem>(base.size)
    for (option in base) {
        result.add(
            OptionItem(
                id = option.id,
                label = resolveString(option.text, context),
                hasOpenText = option.openText,
                placeholder = resolveString(option.openTextPlaceholder, context),
            )
        )
    }
    return result
}

/**
 * The value is first treated as the name of a string resource in the app's package. getIdentifier
 * returns 0 when no such resource exists, and then the raw text is shown unchanged, so a literal
 * like "Hello there" still displays.
 */
fun resolveString(value: String?, context: Context): String {
    if (value.isNullOrEmpty()) return ""
    val resId = context.resources.getIdentifier(value, "string", context.packageName)
    return if (resId != 0) context.getString(resId) else value
}
