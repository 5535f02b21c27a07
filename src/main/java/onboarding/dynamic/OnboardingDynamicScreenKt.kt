/*
 * Renders one onboarding screen as a single-choice list of chips with an optional continue button,
 * and passes the chosen option id to the caller. SingleScreenContent builds id/text pairs, keeps
 * the selected id in local Compose state, and derives a mode from the screen's button. A chip tap
 * runs through onOptionClick into trackOptionSelection, which either only records the choice or,
 * when there is no button, logs it and forwards it after a pause. The button path,
 * onContinueClicked, logs the tap and the choice and then forwards it. Screen content must be
 * non-null, or the !! throws.
 */
package onboarding.dynamic

import onboarding2.ButtonMode
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import app.ui.tables.onboardingSubtitle
import app.ui.tables.onboardingTitle
import app.ui.tables.PrimaryButton
import app.ui.tables.SingleSelectionChip
import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.velmerel.managers.Analytics
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.model.Screen
import com.velmerel.model.ScreenButton
import com.velmerel.model.ScreenContentOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon

/**
 * Passes the tap through; the getter and setter lambdas let the launched coroutine read and write
 * the composable's selection state.
 */
private fun onOptionClick(
	option: String,
	scope: CoroutineScope,
	mode: ButtonMode,
	screen: Screen,
	onOptionSelected: (String) -> Unit,
	selectedOption: () -> String,
	setSelectedOption: (String) -> Unit
) {
	trackOptionSelection(scope, mode, screen, onOptionSelected, option, selectedOption, setSelectedOption)
}

@Composable
fun SingleScreenContent(screen: Screen, onOptionSelected: (String) -> Unit) {
	val context = LocalContext.current
	val scope = rememberCoroutineScope()
	// Keyed on options and randomize, so a shuffle happens once rather than on every
	// recomposition, and a change to either key reshuffles.
	val optionPairs = remember(screen.content!!.options, screen.content.randomize) {
		buildOptionPairs(screen.content.options, screen.content.randomize, context)
	}
	// An empty string means nothing is chosen; the button's enabled check and the automatic-mode
	// guard both test for it.
	var selectedOption by remember { mutableStateOf("") }
	// A null button gives automatic, requiresSelection gives required, and anything else gives
	// button.
	val mode = screen.content!!.button.toSelectionMode()
	Column(
		modifier = OnboardingCommon.columnPadding,
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = OnboardingCommon.horizontalAlignment
	) {
		onboardingTitle(resolveText(screen.content.title, context))
		Spacer(modifier = androidx.compose.ui.Modifier.height(8.dp))
		onboardingSubtitle(resolveText(screen.content.subtitle, context))
		Spacer(modifier = androidx.compose.ui.Modifier.height(24.dp))
		// weight(1f) gives the scrolling list the leftover height, so the button stays below it.
		Column(
			modifier = androidx.compose.ui.Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(OnboardingCommon.itemPadding),
			verticalArrangement = OnboardingCommon.verticalSpacing,
			horizontalAlignment = Alignment.Start
		) {
			optionPairs.forEach { (id, text) ->
				val isSelected = selectedOption == id
				SingleSelectionChip(
					text = text,
					selected = isSelected,
					onClick = { onOptionClick(id, scope, mode, screen, onOptionSelected, { selectedOption }) { selectedOption = it } }
				)
			}
		}
		screen.content.button?.let { button ->
			val enabled = mode != ButtonMode.required || selectedOption.isNotEmpty()
			PrimaryButton(
				text = resolveText(button.title, context),
				modifier = Modifier.fillMaxWidth(),
				enabled = enabled,
				onClick = { onContinueClicked(screen, onOptionSelected, selectedOption) }
			)
		}
	}
}

private fun trackOptionSelection(
	scope: CoroutineScope,
	mode: ButtonMode,
	screen: Screen,
	onOptionSelected: (String) -> Unit,
	option: String,
	selectedOption: () -> String,
	setSelectedOption: (String) -> Unit
) {
	// The coroutine belongs to the composition's scope, so leaving the screen during the delay
	// cancels it before onOptionSelected runs.
	scope.launch {
		if (mode != ButtonMode.automatic) {
			// With a button, a tap only records the choice, and a later tap replaces it.
			setSelectedOption(option)
		} else {
			// A chosen option already has its advance scheduled.
			if (selectedOption().isNotEmpty()) return@launch
			// Without a button the choice is reported and forwarded after a short pause
			AnalyticsManager2.logEvent(
				Analytics.CtaEvents.optionsSelectedEvent(screen.eventsPrefix()),
				"Option" to option
			)
			// Set before the delay, so the chip shows as selected and further taps hit the guard
			// above.
			setSelectedOption(option)
			delay(500)
			onOptionSelected(option)
		}
	}
}

private fun onContinueClicked(
	screen: Screen,
	onOptionSelected: (String) -> Unit,
	selectedOption: String
) {
	val events = Analytics.CtaEvents
	// The button tap and the chosen option are logged as two separate events.
	AnalyticsManager2.trackEvent(events.ctaButtonEvent(screen.eventsPrefix()))
	AnalyticsManager2.logEvent(events.optionsSelectedEvent(screen.eventsPrefix()), "Option" to selectedOption)
	onOptionSelected(selectedOption)
}

fun ScreenButton?.toSelectionMode(): ButtonMode = when {
	this == null -> ButtonMode.automatic
	this.requiresSelection -> ButtonMode.required
	else -> ButtonMode.button
}

fun buildOptionPairs(
	options: List<ScreenContentOption>,
	randomize: Boolean,
	context: android.content.Context
): List<Pair<String, String>> {
	// Each id stays paired with its resolved text, so shuffling changes only the display order.
	val mapped = options.map { option -> option.id to resolveText(option.text, context) }
	return if (randomize) mapped.shuffled() else mapped
}

// Treats the text as a string resource name when one exists, otherwise returns it as is
fun resolveText(text: String?, context: android.content.Context): String {
	// Null or empty text returns "" without a resource lookup.
	if (text.isNullOrEmpty()) return ""
	// getIdentifier returns 0 when the package has no string named text, so a literal such as a
	// plain sentence is returned unchanged.
	val resourceId = context.resources.getIdentifier(text, "string", context.packageName)
	return if (resourceId != 0) context.getString(resourceId) else text
}
