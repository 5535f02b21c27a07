/*
 * Shows an onboarding step where the user picks a persona and an appearance, starting from the
 * values already saved in SettingsManager. The outer composable owns the picker state and wraps
 * each user action with an analytics event. The inner composable only lays out the SkinPicker with
 * an animated header and a continue button. The selection reaches the caller only through
 * onContinue, which reads the state when tapped, after the tracking calls have run.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.alignment
import app.onboarding.contentModifier
import app.onboarding.onboardingCtaEntrance
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.skin.Appearance
import app.skin.Persona
import app.ui.tables.PrimaryButton
import app.ui.tables.SkinPickerState
import app.ui.tables.rememberSkinPickerState
import app.ui.tables.SkinPicker
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager

@Composable
fun OnboardingSkinsScreen(onContinue: (Persona, Appearance) -> Unit) {
    // Keyless remember reads the saved settings only on first composition, so later recompositions
    // keep the user's current picks instead of reverting to the stored values.
    val initialPersona = remember { Persona.of(SettingsManager.getSkinName()) }
    val initialAppearance = remember { Appearance.fromId(SettingsManager.getModeSelected()) }
    val state = rememberSkinPickerState(initialPersona, initialAppearance)

    // The selection callbacks here only log analytics events; they write nothing to state or to
    // SettingsManager.
    OnboardingSkinsScreenContent(
        state = state,
        onPersonaSelected = { persona ->
            AnalyticsManager.trackEventWithPair(
                "Onboarding Skins Screen - Skin Selected", "Skin" to persona.id,
            )
        },
        onAppearanceSelected = { appearance ->
            AnalyticsManager.trackEventWithPair(
                "Onboarding Skins Screen - Appearance Selected", "Appearance" to appearance.id,
            )
        },
        onContinue = {
            AnalyticsManager.trackEvent(
                action = "Onboarding Skins Screen - Continue Button Tapped",
                params = mapOf(
                    "Skin" to state.persona.id,
                    "Appearance" to state.appearance.id,
                ),
            )
            AnalyticsManager.setOnceProperties(
                "Skin" to state.persona.id,
                "Appearance" to state.appearance.id,
            )
            onContinue(state.persona, state.appearance)
        },
    )
}

/**
 * Takes its state and callbacks as parameters and touches neither settings nor analytics, so it
 * can be rendered with any SkinPickerState.
 */
@Composable
fun OnboardingSkinsScreenContent(
    state: SkinPickerState,
    onPersonaSelected: (Persona) -> Unit,
    onAppearanceSelected: (Appearance) -> Unit,
    onContinue: () -> Unit,
) {
    // One appeared flag drives both the header and the button entrance, so the two animate from
    // the same trigger.
    val appeared = rememberOnboardingAppeared()
    SkinPicker(
        state = state,
        modifier = Modifier.fillMaxSize(),
        contentModifier = contentModifier,
        onPersonaSelected = onPersonaSelected,
        onAppearanceSelected = onAppearanceSelected,
        header = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = alignment,
            ) {
                AnimatedOnboardingHeader(
                    visible = appeared,
                    title = stringResource(StringIds.skinsTitle),
                    subtitle = stringResource(StringIds.skinsSubtitle),
                    step = 1,
                    index = 4,
                )
            }
        },
        footer = { _ ->
            PrimaryButton(
                text = stringResource(StringIds.continueLabel),
                modifier = Modifier.fillMaxWidth().onboardingCtaEntrance(appeared, index = 3, step = 1),
                onClick = onContinue,
            )
        },
    )
}
