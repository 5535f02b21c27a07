/*
 * Renders the streaks step of onboarding and calls onContinue when its primary button is pressed.
 * The public composable checks the theme's onboarding variant first. The Mascot variant hands
 * everything to a private body, while the other path stacks an illustration, a title and a streak
 * card above the button. The Mascot body builds narrow and full weekday names, starting from
 * today, for the current locale and feeds them to a day picker. The picked value is held in state
 * that drives the mascot and an animated title color. Entrance animations read one shared appeared
 * flag, and each element passes its own index plus a total count.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.ui.tables.PrimaryButton
import components.StreakDayPicker
import components.StreakMascot
import components.StreaksIllustration
import components.rememberStreakColor
import onboarding.onboardingCascadeIn
import onboarding.onboardingContentAlignment
import onboarding.onboardingContentModifier
import onboarding.onboardingIllustrationReveal
import onboarding.onboardingPressableCta
import onboarding.rememberOnboardingAppeared
import onboarding.rememberOnboardingCompanionLines
import sounds.UiSound
import sounds.rememberUiSound
import app.streak.Streak
import ui.theme.AppTheme
import ui.theme.OnboardingVariant
import app.ui.tables.StreakBanner
import widgets.StreakPanel
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

// Lower bound for the day picker's height.
private val MaxContentWidth = 440.dp
private val TopPadding = 16.dp

/**
 * An outer column holds an inner scrolling column weighted to fill whatever height the spacer and
 * button leave, so the button stays pinned at the bottom while the content above it scrolls.
 */
@Composable
fun OnboardingStreaksScreen(onContinue: () -> Unit) {
    // Returning early keeps this path's state and layout out of composition entirely when the
    // Mascot variant is active.
    if (AppTheme.styles.onboardingVariant == OnboardingVariant.Mascot) {
        OnboardingMascotStreaksBody(onContinue = onContinue)
        return
    }
    var streak by remember { mutableStateOf(Streak(1)) }
    val appeared = rememberOnboardingAppeared()
    Column(
        modifier = onboardingContentModifier,
        horizontalAlignment = onboardingContentAlignment
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(bottom = 16.dp)
        ) {
            // Equal-weight spacers above and below the fixed 360dp illustration split any leftover
            // height, which centers it vertically when the content is shorter than the available
            // space.
            Spacer(modifier = Modifier.weight(1f))
            Box(
                modifier = Modifier.fillMaxWidth().height(360.dp),
                contentAlignment = Alignment.Center
            ) {
                StreaksIllustration(Modifier.height(360.dp).onboardingIllustrationReveal(appeared))
            }
            Spacer(modifier = Modifier.weight(1f))
            // Title, card and button pass indices 0, 1 and 2 with a total of 3, so they animate in
            // that order; the button passes its index through onboardingPressableCta rather than
            // onboardingCascadeIn.
            Box(modifier = Modifier.onboardingCascadeIn(appeared, 0, 3)) {
                Text(
                    text = stringResource(R.string.onboarding_streaks_title),
                    modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
                    color = AppTheme.colorScheme.primaryText,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.headline
                )
            }
            Box(modifier = Modifier.onboardingCascadeIn(appeared, 1, 3)) {
                // Only the listed app variants show the panel form.
                if (listOf("vocabulary", "zalrovia").contains("motivation")) {
                    StreakPanel {}
                } else {
                    StreakBanner {}
                }
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
        PrimaryButton(
            stringResource(R.string.onboarding_continue),
            Modifier.fillMaxWidth().onboardingPressableCta(appeared, 2, 3)
        ) {
            onContinue()
        }
    }
}

/**
 * The picked value is nullable state that starts as null and is set only by the picker's callback;
 * both the mascot and the title color are derived from it.
 */
@Composable
private fun OnboardingMascotStreaksBody(onContinue: () -> Unit) {
    val companion = rememberOnboardingCompanionLines(screen = "streaks")
    val pop = rememberUiSound(UiSound.Pop)
    val ignite = rememberUiSound(UiSound.Ignite)
    var selectedValue by remember { mutableStateOf<Double?>(null) }
    val animatedColor by rememberStreakColor(selectedValue, AppTheme.colorScheme.primaryText)
    val locale = LocalConfiguration.current.locales[0]
    // Today's weekday is captured once and kept for the life of this composition, so the list does
    // not shift if the date rolls over while the screen is open; only a locale change rebuilds the
    // names below.
    val logicalDay = remember { java.time.LocalDate.now().dayOfWeek }
    // Narrow names go to the picker cells, while the full names built next are used only to
    // produce labels through formatDayLabel; both lists are keyed on the locale.
    val nativeDays = remember(locale) {
        getDayNames(
            today = logicalDay,
            style = TextStyle.NARROW,
            locale = locale
        )
    }
    val localizedDays = remember(locale) {
        getDayNames(
            today = logicalDay,
            style = TextStyle.FULL,
            locale = locale
        )
    }
    val daySuffix = stringResource(R.string.onboarding_streaks_day_suffix)
    val appeared = rememberOnboardingAppeared()
    Box(modifier = Modifier.fillMaxSize()) {
        StreakMascot(selectedValue)
        Column(
            modifier = onboardingContentModifier,
            horizontalAlignment = onboardingContentAlignment
        ) {
            Box(modifier = Modifier.onboardingCascadeIn(appeared, 0, 2)) {
                Text(
                    text = stringResource(R.string.onboarding_streaks_title),
                    modifier = Modifier.fillMaxWidth(),
                    color = animatedColor,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.headline
                )
            }
            BoxWithConstraints(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(top = TopPadding)
            ) {
                val parentMaxWidth = maxWidth
                // Takes the larger of the available width and 440dp, for example 440dp on a
                // 360dp-wide parent or 600dp on a 600dp-wide one, and the result is applied as the
                // picker's height.
                val responsiveContentWidth = if (parentMaxWidth > MaxContentWidth) maxWidth else MaxContentWidth
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    // Arguments are positional: prompt, narrow day names, companion title and
                    // subtitle (null when there are no companion lines), label builder, pop sound,
                    // selection callback and modifier.
                    StreakDayPicker(
                        stringResource(R.string.onboarding_streaks_day_prompt),
                        nativeDays,
                        companion?.title,
                        companion?.subtitle,
                        { index, withSuffix ->
                            formatDayLabel(localizedDays, daySuffix, index, withSuffix)
                        },
                        pop,
                        { value ->
                            selectedValue = value
                            // The value is stored before the ignite sound plays, so the mascot and
                            // title color recompose from the new selection.
                            ignite()
                        },
                        Modifier.fillMaxWidth().height(responsiveContentWidth)
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            PrimaryButton(
                stringResource(R.string.onboarding_continue),
                Modifier.fillMaxWidth().onboardingPressableCta(appeared, 1, 2)
            ) {
                onContinue()
            }
        }
    }
}

// Names of the seven days starting at [today], each with a title-cased first letter.
fun getDayNames(
    today: DayOfWeek,
    style: TextStyle,
    locale: Locale
): List<String> =
    (0 until 7).map { offset ->
        today
            .plus(offset.toLong())
            .getDisplayName(style, locale)
            .replaceFirstChar { char -> char.titlecase(locale) }
    }

/**
 * Builds a picker label from the full day names, for example index 2 of a list starting on Monday
 * gives "Wednesday", followed by a comma, a space and the suffix when withSuffix is true.
 */
private fun formatDayLabel(
    days: List<String>,
    suffix: String,
    index: Int,
    withSuffix: Boolean
): String {
    // Any index below zero or at least the list size yields an empty day instead of throwing, so
    // such an index produces either an empty label or just the comma and suffix.
    val day = days.getOrElse(index) { "" }
    return if (withSuffix) "$day, $suffix" else day
}
