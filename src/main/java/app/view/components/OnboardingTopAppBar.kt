/*
 * Draws the onboarding top bar with a back button and a Skip action, both driven by
 * OnboardingState. Each tap records an analytics event for the current screen before moving the
 * flow: back calls goBack and skip calls goNext. Skip is made invisible with zero alpha rather
 * than removed, so the bar keeps the same layout either way. It is also disabled whenever it is
 * hidden, so the invisible button takes no taps.
 */
package app.view.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import onboarding2.OnboardingAnalytics
import app.ui.tables.NavigationButton

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showTopAppBar(
    onboardingState: OnboardingState,
    backgroundColor: Color = Color.Unspecified
) {
    // This scope is tied to the composition, so a pending delayed skip is cancelled if the bar
    // leaves composition.
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    rememberScrollState()
    val colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = backgroundColor)
    
    CenterAlignedTopAppBar(
        title = { },
        navigationIcon = {
            NavigationButton(
                onClick = {
                    OnboardingAnalytics.trackBackTapped(onboardingState.currentScreen)
                    onboardingState.goBack()
                },
                enabled = onboardingState.shouldShowBack
            )
        },
        actions = {
            val alpha = if (onboardingState.shouldShowSkip) 1f else 0f
            
            TextButton(
                onClick = {
                    OnboardingAnalytics.trackSkipTapped(onboardingState.currentScreen)
                    
                    if (onboardingState.currentScreen.id != "username" && onboardingState.currentScreen.id != "moodReasonDetails") {
                        // Every screen except the two named ones advances at once.
                        onboardingState.goNext()
                    } else {
                        // On the username and moodReasonDetails screens, focus is cleared first.
                        // The step to the next screen then waits 500 ms in a coroutine, so the
                        // click handler returns straight away.
                        focusManager.clearFocus()
                        scope.launch { delay(500); onboardingState.goNext() }
                    }
                },
                modifier = Modifier
                    .padding(horizontal = 0.dp)
                    .alpha(alpha),
                enabled = onboardingState.shouldShowSkip
            ) {
                Text("Skip")
            }
        },
        colors = colors,
    )
}
