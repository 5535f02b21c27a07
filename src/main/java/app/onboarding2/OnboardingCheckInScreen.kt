/*
 * Shows an onboarding screen where the user types a free-text mood description, which is then
 * passed to onContinue. The text lives in inputText. The flag submitting is shared by the Continue
 * button and the keyboard's Send action: both check it and set it, so a second submit while one is
 * pending is dropped. Each path clears focus and logs two analytics events carrying the text. It
 * then waits 500 ms in a coroutine, calls onContinue and clears the flag. The field takes focus on
 * its own half a second after the screen first composes.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.text.KeyboardActions
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.theme.AppTheme
import app.theme.chipColors
import app.ui.tables.PrimaryButton
import app.view.components.LargeCounterTextField
import app.ui.tables.onboardingHeader
import onboarding2.OnboardingCommon.columnPadding as screenModifier
import app.resources.R
import com.velmerel.managers.AnalyticsManager2

/**
 * onContinue receives the text as typed, without trimming, once for each accepted submission from
 * either the button or the Send key.
 */
@Composable
fun OnboardingCheckInScreen(onContinue: (String) -> Unit) {
    val focusManager = LocalFocusManager.current
    // Remembered so the same requester stays attached to the text field across recompositions; the
    // LaunchedEffect below calls it.
    val focusRequester = remember { FocusRequester() }
    // This scope is tied to the composable, so a delayed submission still waiting is cancelled if
    // the screen leaves composition before the 500 ms pass.
    val scope = rememberCoroutineScope()
    var inputText by remember { mutableStateOf("") }
    // Set from the moment a submission is accepted until onContinue has returned; while it is set,
    // both submit paths return early without logging.
    var submitting by remember { mutableStateOf(false) }

    // Focus the input field shortly after the screen appears
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this wait and focus request run once each time the screen enters
        // composition, not on every recomposition.
        delay(500L)
        focusRequester.requestFocus()
    }

    val inputColors = AppTheme.colorScheme.chipColors()

    Scaffold(
        modifier = screenModifier.fillMaxSize(),
        bottomBar = {
            PrimaryButton(
                text = stringResource(R.string.btn_continue),
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                enabled = inputText.isNotEmpty(),
                onClick = {
                    if (submitting) return@PrimaryButton
                    submitting = true
                    focusManager.clearFocus()
                    AnalyticsManager2.logEvent("Onboarding Mood Checkin Input Text Screen - Continue Button Tapped", "Mood details" to inputText)
                    AnalyticsManager2.logEvent("Onboarding Mood Checkin Input Text Screen - Input Added", "Mood details" to inputText)
                    scope.launch {
                        // Runs after clearFocus; inputText is read when onContinue is called,
                        // after this wait, not when the tap happened.
                        delay(500L)
                        onContinue(inputText)
                        // Cleared only after onContinue returns, so a caller that keeps this
                        // screen shown can accept another submission.
                        submitting = false
                    }
                }
            )
        },
        containerColor = Color.Transparent
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            onboardingHeader(
                title = stringResource(R.string.manifest_title),
                subtitle = stringResource(R.string.manifest_subtitle)
            )

            // inputText is the field's only source of text; onValueChange writes every edit back,
            // which also updates whether the Continue button is enabled.
            LargeCounterTextField(
                value = inputText,
                onValueChange = { inputText = it },
                label = stringResource(R.string.placeholder_describe),
                keyboardActions = KeyboardActions(
                    onSend = {
                        if (submitting || inputText.isEmpty()) return@KeyboardActions
                        submitting = true
                        focusManager.clearFocus()
                        AnalyticsManager2.logEvent("Onboarding Mood Checkin Input Text Screen - Continue Button Tapped", "Mood details" to inputText)
                        AnalyticsManager2.logEvent("Onboarding Mood Checkin Input Text Screen - Input Added", "Mood details" to inputText)
                        scope.launch {
                            delay(500L)
                            // This mirrors the button's onClick, including both analytics events,
                            // so a change to one path must be made in the other. Like the
                            // button, this path ignores empty input.
                            onContinue(inputText)
                            // Same reset as in the button path; both paths must clear the one
                            // shared flag or the other stays blocked.
                            submitting = false
                        }
                    }
                ),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Send
                ),
                focusRequester = focusRequester,
                colors = inputColors,
            )

            // Takes up the leftover height so the header and the field stay pinned at the top of
            // the Column, above the bottom bar.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
