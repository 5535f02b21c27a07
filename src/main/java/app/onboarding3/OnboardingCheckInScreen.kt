/*
 * Shows a one-field check-in step where the user types mood text and hands it to onContinue.
 * OnboardingCheckInScreen owns the text state and focus objects and passes them down. The
 * Scaffold's bottom bar holds ContinueButton, and its body holds OnboardingCheckInContent, which
 * edits the text through a setter lambda. Both the button and the keyboard's Send action run the
 * same sequence: clear focus, log two analytics events through trackAnalytics, then call
 * onContinue in a coroutine. A delayed effect focuses the field once the screen first composes.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.contentModifier
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import ui.theme.AppTheme
import app.theme.textFieldColors
import app.ui.tables.LargeCounterTextField
import app.ui.tables.PrimaryButton
import app.ui.tables.TextFieldColors
import com.velmerel.managers.AnalyticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun OnboardingCheckInScreen(onContinue: (String) -> Unit) {
    // region Properties
    val focusManager = LocalFocusManager.current
    // remember keeps one FocusRequester across recompositions, so the startup effect and the text
    // field share the same requester.
    val focusRequester = remember { FocusRequester() }
    // The scope is tied to this composition, so a pending onContinue launch is cancelled if the
    // screen leaves composition first.
    val coroutineScope = rememberCoroutineScope()

    // Holds the only copy of the entered text. While it is empty, neither the button nor the Send
    // action continues, so at least one character is required.
    var moodDetails by remember { mutableStateOf("") }
    // endregion

    // region Lifecycle
    LaunchedEffect(Unit) {
        // Focus the text field shortly after the screen appears.
        delay(500)
        // The Unit key runs this once per entry into composition, not on each keystroke. Leaving
        // within the 500 ms delay cancels the effect before focus is requested.
        focusRequester.requestFocus()
    }
    // endregion

    // region Constants
    val customTextFieldColors = AppTheme.colorScheme.textFieldColors
    val appeared = rememberOnboardingAppeared()
    // The button's entrance gets ctaIndex - 1 and ctaIndex (3 and 4), the field gets 2 and 4, and
    // the header gets 4. Changing this value shifts the button's first value but leaves the
    // field's 2 unchanged.
    val ctaIndex = 4
    // endregion

    // region View
    Scaffold(
        modifier = contentModifier().fillMaxSize(),
        containerColor = Color.g,
        bottomBar = { ContinueButton(appeared, ctaIndex, focusManager, coroutineScope, onContinue, moodDetails) }
    ) { paddingValues ->
        OnboardingCheckInContent(appeared, ctaIndex, focusManager, coroutineScope, onContinue, focusRequester, customTextFieldColors, moodDetails, { moodDetails = it }, paddingValues)
    }
    // endregion
}

// region Internal
@Composable
private fun ContinueButton(
    appeared: Boolean,
    ctaIndex: Int,
    focusManager: FocusManager,
    coroutineScope: CoroutineScope,
    onContinue: (String) -> Unit,
    moodDetails: String,
) {
    // enabled and avoidImePadding both follow moodDetails.isNotEmpty(). For "" the button is
    // disabled and avoidImePadding is false; typing "a" flips both to true.
    return PrimaryButton(
        text = stringResource(id = StringIds.checkInContinueButton),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .onboardingCtaEntrance(appeared, ctaIndex - 1, ctaIndex, avoidImePadding = moodDetails.isNotEmpty()),
        enabled = moodDetails.isNotEmpty(),
    ) {
        // Focus is cleared before the analytics calls and the onContinue launch.
        focusManager.clearFocus()
        // Both events carry the same full text, and they are logged in a fixed order: button
        // tapped first, then input added.
        trackAnalytics("Onboarding Mood Checkin Input Text Screen - Continue Button Tapped", moodDetails)
        trackAnalytics("Onboarding Mood Checkin Input Text Screen - Input Added", moodDetails)
        // onContinue is launched in the composition's scope rather than called directly, and it
        // receives the text as read when the click ran.
        coroutineScope.launch { onContinue(moodDetails) }
    }
}

@Composable
private fun OnboardingCheckInContent(
    appeared: Boolean,
    ctaIndex: Int,
    focusManager: FocusManager,
    coroutineScope: CoroutineScope,
    onContinue: (String) -> Unit,
    focusRequester: FocusRequester,
    customTextFieldColors: TextFieldColors,
    moodDetails: String,
    onMoodDetailsChange: (String) -> Unit,
    paddingValues: PaddingValues
) {
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize(),
        horizontalAlignment = Alignment.g,
    ) {
        AnimatedOnboardingHeader(
            appeared = appeared,
            title = stringResource(id = StringIds.checkInTitle),
            subtitle = stringResource(id = StringIds.checkInSubtitle),
            ctaIndex,
        )

        // The Send handler repeats the button's steps, including its non-empty check.
        LargeCounterTextField(
            modifier = Modifier.onboardingCascadeIn(appeared, 2, ctaIndex),
            value = moodDetails,
            placeholder = stringResource(id = StringIds.checkInPlaceholder),
            onValueChange = { newText ->
                onMoodDetailsChange(newText)
            },
            customTextFieldColors = customTextFieldColors,
            keyboardActions = KeyboardActions(
                onSend = send@{
                    // The handler lambda is rebuilt on each recomposition, so it checks the
                    // moodDetails passed in on the latest one.
                    if (moodDetails.isEmpty()) return@send
                    focusManager.clearFocus()
                    trackAnalytics("Onboarding Mood Checkin Input Text Screen - Continue Button Tapped", moodDetails)
                    trackAnalytics("Onboarding Mood Checkin Input Text Screen - Input Added", moodDetails)
                    coroutineScope.launch { onContinue(moodDetails) }
                }
            ),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.c,
                imeAction = ImeAction.h,
            ),
            focusRequester = focusRequester,
        )

        // The weighted Box fills the remaining column height, keeping the header and field at the
        // top.
        Box(modifier = Modifier.weight(1f))
    }
}

/**
 * Sends the text as a single "Mood details" property with the given event name; both continue
 * paths log through here.
 */
private fun trackAnalytics(event: String, moodDetails: String) =
    AnalyticsManager.trackEvent(event, "Mood details" to moodDetails)
// endregion
