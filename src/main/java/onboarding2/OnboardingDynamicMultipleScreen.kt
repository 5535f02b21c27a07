/*
 * Shows a multiple-choice onboarding step where the user toggles option chips and confirms with
 * one button. Some options become an inline text field once selected. Selected ids are kept in tap
 * order, and typed answers are kept in a map keyed by option id. The button and the text fields'
 * send action both call submitSelection, which logs a CTA event and then an options-selected
 * event, and passes the joined ids to onOptionSelected.
 */
package onboarding2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.model.Screen
import com.velmerel.model.ScreenButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.OnboardingOptionList
import app.onboarding.alignment
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingMultiSelectFeedback
import app.onboarding.paddingValues
import app.onboarding.rememberOnboardingAppeared
import app.ui.tables.OnboardingOpenTextField
import app.ui.tables.PrimaryButton
import app.ui.tables.multipleSelectionChip

@Composable
fun OnboardingDynamicMultipleScreen(screen: Screen, onOptionSelected: (Any) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val content = screen.content!!
    val options = content.options
    val randomize = content.randomize

    // Opciones (opcionalmente aleatorizadas) y selección local
    val uiOptions = remember(options, randomize) { mutableStateOf(toUiOptions(options, randomize, context)) }
    // Holds option ids in the order they were first selected, and that order carries into the
    // joined "Option" string.
    val selected = remember { mutableStateListOf<String>() }
    // Respuestas de texto por opción que la permite (keyed por optionId)
    val textAnswers = remember { mutableStateMapOf<String, String>() }

    val buttonBehavior = resolveButtonMode(content.button)

    // Animación coordinada de aparición: cabecera, cards desde el índice 2 y CTA en N+2.
    val firstAppearance = rememberOnboardingAppeared()
    val optionsCount = currentOptions(uiOptions).size
    val cardsBaseIndex = 2
    // With 4 options the cards use indices 2 to 5, the CTA uses optionsCount + 2 = 6, and
    // totalItems is 7.
    val totalItems = optionsCount + 3

    val textButton: ScreenButton = screen.content.button!!
    // Only the required mode blocks an empty selection. Any other mode allows submitting nothing,
    // which sends an empty "Option" string.
    val continueEnabled = buttonBehavior != ButtonMode.required || selected.isNotEmpty()

    Column(
        modifier = contentModifier,
        horizontalAlignment = alignment,
    ) {
        AnimatedOnboardingHeader(
            firstAppearance,
            resolveString(screen.content.title, context),
            resolveString(screen.content.subtitle, context),
            totalItems,
        )

        // Weight 1f makes the scrollable list fill the height left between the header and the
        // button.
        OnboardingOptionList(
            screen.id,
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(paddingValues),
            true,
        ) {
            currentOptions(uiOptions).forEachIndexed { index, opt ->
                val isSelected = selected.contains(opt.id)
                // Aparición escalonada + feedback de selección de cada card
                val itemModifier = Modifier
                    .onboardingCascadeIn(firstAppearance, cardsBaseIndex + index, totalItems)
                    .onboardingMultiSelectFeedback(isSelected)
                // A selected open-text option renders as a text field instead of a chip, showing
                // its stored answer or an empty string before anything is typed.
                if (opt.hasOpenText && isSelected) {
                    val currentText = textAnswers[opt.id] ?: ""
                    // Sending from the field submits exactly like the button. The field only
                    // appears for a selected option, so the selection is never empty at this
                    // point.
                    OnboardingOpenTextField(
                        value = currentText,
                        onValueChange = { textAnswers[opt.id] = it },
                        placeholder = opt.placeholder,
                        onSend = { submitSelection(selected, screen, onOptionSelected, textAnswers, uiOptions) },
                        modifier = itemModifier,
                    )
                } else {
                    multipleSelectionChip(
                        modifier = itemModifier,
                        title = opt.label,
                        isSelected = isSelected,
                        onClick = { toggleOption(scope, selected, opt.id) }
                    )
                }
            }
        }

        PrimaryButton(
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(firstAppearance, optionsCount + 2, totalItems, continueEnabled),
            text = resolveString(textButton.title, context),
            enabled = continueEnabled,
            onClick = { submitSelection(selected, screen, onOptionSelected, textAnswers, uiOptions) }
        )
    }
}

// Alterna la selección de la opción dentro de una corrutina.
private fun toggleOption(scope: CoroutineScope, selected: MutableList<String>, id: String) {
    // The toggle is applied when the launched coroutine runs, not synchronously inside the click.
    // An id already present is removed, and any other id is appended at the end.
    scope.launch {
        if (id in selected) selected.remove(id) else selected.add(id)
    }
}

private fun currentOptions(
    uiOptions: androidx.compose.runtime.MutableState<List<OptionItem>>,
): List<OptionItem> = uiOptions.value

private fun submitSelection(
    selected: List<String>,
    screen: Screen,
    onOptionSelected: (Any) -> Unit,
    textAnswers: SnapshotStateMap<String, String>,
    uiOptions: androidx.compose.runtime.MutableState<List<OptionItem>>,
) {
    // Selected ids ["a", "c"] become "a,c", and this string is both the Option property and the
    // value handed to onOptionSelected.
    val selectedOptions = selected.joinToString(",")
    Analytics.logEvent(AnalyticsManager.OnboardingEvents.ctaButtonTapped(screen.eventsPrefix()))
    val properties = mutableMapOf<String, Any>("Option" to selectedOptions)
    // Las opciones elegidas que admiten texto añaden su respuesta a las propiedades
    // del evento y también como propiedad setOnce.
    selected.forEach { optionId ->
        val isOpenText = currentOptions(uiOptions).firstOrNull { it.id == optionId }?.hasOpenText == true
        if (isOpenText) {
            // textAnswers has no entry for an option the user never typed into, and a null result
            // from buildOpenTextEvent adds nothing.
            buildOpenTextEvent(screen.eventsPrefix(), optionId, textAnswers[optionId])?.let { (key, value) ->
                properties[key] = value
                AnalyticsManager.setOnceProperties(key to value)
            }
        }
    }
    AnalyticsManager.trackEvent(AnalyticsManager.OnboardingEvents.optionsSelected(screen.eventsPrefix()), properties)
    onOptionSelected(selectedOptions)
}
