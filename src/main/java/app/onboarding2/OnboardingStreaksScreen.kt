/*
 * Renders the onboarding streak screen: a flame animation, a centered headline and a streak
 * progress card sit in a scrolling area above a full-access button. The streak shown is held in
 * remembered state and is read only by the animation. Tapping the button does nothing but call
 * onContinue.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.streak.Streak
import app.streaks.components.StreakCardConfig
import app.streaks.components.StreakProgress
import app.theme.AppTheme
import app.resources.ResourceIds
import app.ui.tables.PremiumButton
import onboarding2.OnboardingCommon

@Composable
fun OnboardingStreaksScreen(onContinue: () -> Unit) {
    // remember keeps the same Streak across recompositions; it starts at streak 1 and this
    // function never reassigns it, so the flame always shows a one-day streak.
    var streakState by remember {
        mutableStateOf(
            Streak(streak = 1)
        )
    }
    Column(
        modifier = OnboardingCommon.columnPadding,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = OnboardingCommon.horizontalAlignment
    ) {
        // weight(1f) makes this column fill the height left after the 12dp spacer and the button.
        // Scrolling then happens inside it, so the button stays at the bottom while taller content
        // scrolls.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Spacer(modifier = Modifier.weight(1f))
            StreakProgress.flameLottieAnimation(
                modifier = Modifier.size(280.dp),
                streak = streakState
            )
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = stringResource(ResourceIds.onboarding_streak_gain_tooltip),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 24.dp),
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.headline
            )
            // The card takes its settings from StreakCardConfig.default() rather than from
            // streakState, so it does not follow the animation's streak value.
            StreakProgress.streakProgressCard(
                config = StreakCardConfig.default()
            )
        }

        Spacer(Modifier.size(12.dp))

        // The button's only action is to forward the tap to onContinue; this screen starts nothing
        // else when it is pressed.
        PremiumButton(
            text = stringResource(ResourceIds.general_unlock_full_access),
            modifier = Modifier.fillMaxWidth(),
            onClick = { onContinue() }
        )
    }
}
