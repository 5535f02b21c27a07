/*
 * Collects the user's name on an onboarding step. OnboardingNameScreen owns focus handling, a
 * double-tap guard and the save-and-continue logic, and passes a text field into
 * OnboardingNameContent, which lays out the header, the field and a bottom button. The name is
 * hoisted: the field reports edits through onInput and shows only what the caller passes back in
 * name. Pressing the button logs and saves the name, then calls onNext after a short delay.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import app.resources.Res
import app.theme.AppTheme
import app.theme.chipColors
import app.ui.tables.onboardingHeader
import app.ui.tables.PrimaryButton
import app.view.components.TextField
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.UsernameManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon.columnPadding

// Header, the given content, and the primary button; a weighted Spacer
// pushes the button to the bottom.
@Composable
fun OnboardingNameContent(
    modifier: Modifier = columnPadding,
    content: @Composable () -> Unit,
    onButtonClick: () -> Unit,
    name: String,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        onboardingHeader(
            title = stringResource(Res.string.onboarding_title_name),
            subtitle = stringResource(Res.string.onboarding_story_name),
        )

        content()

        // The weighted spacer takes all leftover height, so the button stays at the bottom
        // whenever the Column is taller than its content.
        Spacer(modifier = Modifier.weight(1f))

        val buttonText = stringResource(Res.string.onboarding_cta_name)
        // The third argument is always true here; repeated presses are filtered by the caller's
        // navigating flag instead.
        PrimaryButton(
            buttonText,
            Modifier.fillMaxWidth(),
            true,
            onClick = { onButtonClick() },
        )
    }
}

@Composable
fun OnboardingNameScreen(
    name: String,
    onInput: (String) -> Unit,
    onNext: (String) -> Unit,
) {
    // Used to dismiss the keyboard both on the IME Done action and just before navigating.
    val focusManager = LocalFocusManager.current
    // Remembered so the same requester stays attached to the text field across recompositions.
    val focusRequester = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    // Set before saving and cleared only after onNext runs, so any tap during the 500 ms wait
    // returns early without logging or saving again.
    val navigating = remember { mutableStateOf(false) }

    // Focus the text field shortly after the screen appears.
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once each time the screen enters composition; the wait lets the
        // field attach its requester before requestFocus, which throws on an unattached requester.
        delay(500L)
        focusRequester.requestFocus()
    }

    OnboardingNameContent(
        content = {
            val textFieldColors = AppTheme.colorScheme.chipColors()
            TextField(
                value = name,
                onValueChange = onInput,
                label = stringResource(Res.string.onboarding_name),
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(onDone = {
                    focusManager.clearFocus()
                }),
                colors = textFieldColors,
            )
        },
        onButtonClick = {
            if (navigating.value) return@OnboardingNameContent
            navigating.value = true
            focusManager.clearFocus()
            AnalyticsManager2.registerActionPair("Onboarding - User Name Saved", "name" to name)
            AnalyticsManager2.broadcastPairs("Name" to name)
            UsernameManager.saveUsername(name)
            scope.launch {
                // This scope from rememberCoroutineScope is cancelled if the screen leaves
                // composition during the wait, so onNext and the reset below would not run; the
                // name has already been saved by then.
                delay(500L)
                onNext(name)
                // If the screen is still composed after onNext, clearing the flag lets the button
                // accept a new tap.
                navigating.value = false
            }
        },
        name = name,
    )
}
