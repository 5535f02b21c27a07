/*
 * Shows a centered storytelling message that embeds a formatted calendar day, with a continue
 * button below it. The day is worked out once, either from TriggerTimeCalculator using the
 * onboarding lead hours or as two days from today. It is then formatted with the device locale and
 * inserted into the string resource. The button logs a CTA analytics event and then calls
 * onContinue.
 */
package app.onboarding3

import app.ui.tables.PrimaryButton
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import onboarding.premium.rememberOnboardingLeadHours
import app.res.StringIds
import app.scheduling.TriggerTimeCalculator
import com.velmerel.managers.AnalyticsManager
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import ui.theme.AppTheme

@Composable
fun OnboardingThirdStorytellingHtwScreen(onContinue: () -> Unit) {
    // Get the lead hours
    val leadHours = rememberOnboardingLeadHours()

    // remember has no keys, so the day string is fixed at first composition; a later change in
    // leadHours, or the date passing midnight, will not update it while the screen stays composed.
    val dayText = remember {
        val day = when {
            "motivation" in listOf("vocabulary", "zalrovia") && leadHours != 24 -> {
                // The trigger instant is turned into a date in the device's default zone, so the
                // day shown matches the user's local calendar rather than UTC.
                val triggerZdt = Instant.ofEpochMilli(TriggerTimeCalculator.triggerAtMillis(3, leadHours))
                    .atZone(ZoneId.systemDefault())
                triggerZdt.toLocalDate()
            }
            else -> {
                // Fallback to two days from today
                LocalDate.now().plusDays(2)
            }
        }
        // The pattern gives the full month name, then the day of month without zero padding, in
        // the default locale, so the fifth of a month shows as the month name followed by 5.
        day.format(DateTimeFormatter.ofPattern("MMMM d", Locale.getDefault()))
    }

    // Content
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Top spacer
        Spacer(Modifier.weight(1f))

        // Lead text (formatted with the day)
        Text(
            text = stringResource(StringIds.onboardingStorytellingText, dayText),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.leadText,
        )

        // Middle spacer
        Spacer(Modifier.weight(1f))

        // Continue button
        PrimaryButton(
            text = stringResource(StringIds.onboardingStorytellingButton),
            modifier = Modifier.fillMaxWidth()
        ) {
            onStorytellingContinueTapped(onContinue)
        }
    }
}

private fun onStorytellingContinueTapped(onContinue: () -> Unit) {
    // Track analytics
    AnalyticsManager.trackEvent(AnalyticsManager.OnboardingEvents.ctaButtonTapped("Onboarding HTW Storytelling Screen 3"))
    onContinue()
}
